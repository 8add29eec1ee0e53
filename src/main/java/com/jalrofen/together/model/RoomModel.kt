/*
 * Describes one room: owner and world fields are fixed, while user count, link, name, level,
 * capacity, region and members can change.
 */
package com.jalrofen.together.model

 /**
  * Data-class equality compares users by array reference, so two rooms holding equal member arrays
  * still differ.
  */
 data class RoomModel(
    val owner: String?,
    val owner_name: String?,
    val head_portrait: String?,
    val world_id: String?,
    val world_name: String?,
    val world_icon: String?,
    var user_count: Int?,
    var link: String,
    var name: String?,
    var level: String?,
    var capacity: Int?,
    var region: String?,
    var users : Array<RoomUsers>?,
)
