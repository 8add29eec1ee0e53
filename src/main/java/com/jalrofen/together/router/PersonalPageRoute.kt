/*
 * Opens a user's profile through ProfileNavigator, using the "openId" parameter.
 */
package com.jalrofen.together.router

import com.jalrofen.together.ui.ProfileNavigator

class PersonalPageRoute : RouteHandler {
    override fun canHandle(callType: CallType): Boolean {
        return RouteHandler.Defaults.isAllowed(this, callType)
    }

    override fun dispatch(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        // The safe cast makes a non-String openId count as absent, and an absent or empty id opens
        // nothing.
        val openId = map?.get("openId") as? String
        val index = map?.get("tabIndex")?.toString()?.toDoubleOrNull()?.toInt();
        // TODO tab index process
        if (!openId.isNullOrEmpty()) {
            ProfileNavigator.showProfile(openId)
        }
    }

}
