/*
 * Looks up a world by the worldId in the route data and opens its detail entrance. A loading
 * dialog stays on the current activity until the request ends.
 */
package com.jalrofen.together.router

import com.jalrofen.together.HamletApplication
import com.jalrofen.together.fragment.WorldDetailEntranceFragment
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.view.dialog.LoadingDialog

class WorldDetailRouteHandler : RouteHandler {
    override fun dispatch(
        methodName: String,
        data: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        val id = data?.get("worldId") as? String
        if (id != null) {
            // The dialog is shown before the request and dismissed in both callback paths, so it
            // closes on success and on failure alike.
            val loadingDialog =
                LoadingDialog(HamletApplication.getInstance().currentActivity).apply {
                    show()
                }
            HamletApi.getWorld(
                id,
                WorldDetailCallback(loadingDialog)
            )
        }
    }

    /**
     * Holds the dialog so that it can be closed. A successful response with no world only closes
     * the dialog.
     */
    class WorldDetailCallback(val loadingDialog: LoadingDialog) : ResultCallback<WorldModel> {
        override fun onSuccess(world: WorldModel?, code: Int, msg: String?) {
            loadingDialog.dismiss()
            if (world != null) {
                WorldDetailEntranceFragment.launch(world)
            }
        }

        override fun onFailure(world: WorldModel?, code: Int, msg: String?) {
            loadingDialog.dismiss()
        }
    }
}
