/*
 * Switches to one of the main tabs by index. When the Unity activity is in the foreground, it maps
 * the index to a game menu state and asks the game activity to show that menu fragment. Otherwise
 * it starts MainActivity and passes the raw index in the "key_tab_type" extra.
 */
package com.jalrofen.together.router

import android.content.Intent
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.activity.MainActivity
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.game.menu.GameMenuState
import com.jalrofen.together.room.GameController

class MainTabRoute : RouteHandler {

    override fun canHandle(callType: CallType): Boolean {
        return RouteHandler.Defaults.isAllowed(this, callType);
    }

    override fun dispatch(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        // Parsing through Double accepts both "2" and "2.0" and truncates fractions, so "3.7"
        // becomes 3; a missing or non-numeric index makes the whole call do nothing.
        val tab = map?.get("index")?.toString()?.toDoubleOrNull()?.toInt();
        tab?.let {
            if (UnityActivity.isForeground) {
                // Indexes 0 to 4 pick HOME, WORLD, AVATAR, DYNAMIC and SOCIAL in turn, and any
                // other number falls back to HOME; when the game activity is null, nothing is
                // shown.
                when (tab) {
                    0 -> {
                        GameController.instance.unityActivity?.showMenuFragment(
                            GameMenuState.HOME,
                            null
                        )
                    }
                    1 -> {
                        GameController.instance.unityActivity?.showMenuFragment(
                            GameMenuState.WORLD,
                            null
                        )
                    }
                    2 -> {
                        GameController.instance.unityActivity?.showMenuFragment(
                            GameMenuState.AVATAR,
                            null
                        )
                    }
                    3 -> {
                        GameController.instance.unityActivity?.showMenuFragment(
                            GameMenuState.DYNAMIC,
                            null
                        )
                    }
                    4 -> {
                        GameController.instance.unityActivity?.showMenuFragment(
                            GameMenuState.SOCIAL,
                            null
                        )
                    }
                    else -> {
                        GameController.instance.unityActivity?.showMenuFragment(
                            GameMenuState.HOME,
                            null
                        )
                    }
                }
            } else {
                val intent = Intent().apply {
                    setClass(
                        HamletApplication.getInstance().currentActivity,
                        MainActivity::class.java
                    )
                    // Here the index goes through unchecked, so a value such as 7 reaches
                    // MainActivity as 7 rather than as the HOME fallback used in the foreground
                    // branch.
                    putExtra("key_tab_type", tab)
                }
                HamletApplication.getInstance().currentActivity.startActivity(intent)
            }
        }
    }
}
