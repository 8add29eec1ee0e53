/*
 * Switches to the home view when the route data carries a numeric subTab.
 */
package com.jalrofen.together.router

import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.fragment.HomeFragment
import com.jalrofen.together.game.menu.GameMenuState
import com.jalrofen.together.room.GameController

class HomeTabRouteHandler : RouteHandler {
    override fun dispatch(
        methodName: String,
        data: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        // subTab is only checked for being numeric; its value is not used, so any number leads to
        // the same view.
        val subTab = data?.get("subTab")?.toString()?.toDoubleOrNull()?.toInt()
        if (subTab != null) {
            // While the Unity activity is in the foreground, the world menu is shown over it with
            // a new HomeFragment; otherwise the main activity moves to tab 1, if it has an
            // instance.
            if (UnityActivity.isForeground) {
                GameController.instance.unityActivity?.showMenuFragment(
                    GameMenuState.WORLD, HomeFragment()
                )
            } else {
                MainActivity.instance?.changeTab(1)
            }
        }
    }
}
