/*
 * Holds the display details of one room as plain immutable strings, with value equality from the
 * data class.
 */
package com.jalrofen.together.profile.viewmodels

data class RoomInfo(
    val roomName: String,
    val roomLink: String,
    val roomLevel: String,
    val worldName: String,
    val roomRegion: String,
    val roomCover: String,
    val roomIcon: String
)
