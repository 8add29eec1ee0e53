/*
 * Pairs an avatar id with the cover URL used to show it.
 */
package com.jalrofen.together.profile.viewmodels

data class AvatarShowInfo(
    val id: String,
    val coverUrl: String
)
