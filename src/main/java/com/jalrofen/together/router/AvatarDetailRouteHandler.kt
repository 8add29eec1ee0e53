/*
 * Opens the avatar detail screen for the string avatarId in the route data, passing true as the
 * second argument; without a string id nothing happens.
 */
package com.jalrofen.together.router

import com.jalrofen.together.fragment.AvatarDetailFragment

class AvatarDetailRouteHandler : RouteHandler {
    override fun dispatch(
        methodName: String,
        data: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        val avatarId = data?.get("avatarId") as? String
        if (avatarId != null) {
            AvatarDetailFragment.startWithAvatarId(avatarId, true)
        }
    }
}
