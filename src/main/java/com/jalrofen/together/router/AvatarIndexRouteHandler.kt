/*
 * Opens the avatar screen at an index taken from the route data.
 */
package com.jalrofen.together.router

import com.jalrofen.together.fragment.AvatarFragment

class AvatarIndexRouteHandler : RouteHandler {
    override fun dispatch(
        methodName: String,
        data: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        // "2" and "2.0" both give 2, "2.7" is truncated to 2, and missing or non-numeric input
        // becomes -1.
        val avatarIndex = data?.get("index")?.toString()?.toDoubleOrNull()?.toInt() ?: -1
        AvatarFragment.startAvatarActivity(avatarIndex)
    }
}
