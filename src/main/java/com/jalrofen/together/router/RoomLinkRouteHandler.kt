/*
 * Joins a room from a room link in the route data, taking an optional world name and access level.
 */
package com.jalrofen.together.router

import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.WorldTrackManager
import com.jalrofen.together.room.GameController

class RoomLinkRouteHandler : RouteHandler {
    override fun dispatch(
        methodName: String,
        data: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        val roomLink = data?.get("roomLink") as? String
        if (roomLink != null) {
            val worldId = data?.get("worldName") as? String
            // level falls back to "public" when it is absent or not a string; worldId may stay
            // null.
            val level = data?.get("level") as? String ?: "public"
            // The tracking path is set before entering the room so that the entry is recorded as
            // an external push.
            WorldTrackManager.getInstance(UnityActivity.isForeground)
                .fixedPath = "external_push"
            GameController.instance.enterPublicRoom(roomLink, worldId, level)
        }
    }
}
