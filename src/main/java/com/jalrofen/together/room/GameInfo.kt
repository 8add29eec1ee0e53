/*
 * Bundles what is needed to enter a room. worldModel and rtcChannel are nullable vars, so they can
 * be filled in or replaced after construction.
 */
package com.jalrofen.together.room

import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.RoomEnterModel
import com.jalrofen.together.model.RoomEnterPreData
import com.jalrofen.together.model.WorldModel

data class GameInfo(
        val avatar: Avatar,
        val level: String,
        var worldModel: WorldModel?,
        val enterModel: RoomEnterModel,
        val enterPreData: RoomEnterPreData,
        var rtcChannel: String? = null
)
