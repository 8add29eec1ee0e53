/*
 * Opens the social screen at the tab given by "index"; a missing or non-numeric index is passed to
 * SocialFragment.start as -1.
 */
package com.jalrofen.together.router

import com.jalrofen.together.fragment.SocialFragment

class SocialTabRoute : RouteHandler {
    override fun canHandle(callType: CallType): Boolean {
        return RouteHandler.Defaults.isAllowed(this, callType)
    }

    override fun dispatch(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        val tab = map?.get("index")?.toString()?.toDoubleOrNull()?.toInt();
        SocialFragment.start(tab ?: -1);
    }
}
