/*
 * Entry data for a room: link, token, world and bundle fields; creator is mutable, while name,
 * owner and region are nullable.
 */
package com.jalrofen.together.model

data class RoomEnterModel(
    val room_link: String,// 房间link
    val room_token: String,
    val name: String?,
    val owner: String?,
    val create_time: Long,
    val create_from: String,
    var creator: String,
    val world_id: String,
    val bundle_name: String,
    val bundle: String,
    val bundle_asset_name: String,
    val capacity: Int,//房间人数容量
    val region: String?,
)
