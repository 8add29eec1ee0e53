/*
 * Relationship flags between two users, keeping followType alongside the raw follow and followee
 * flags.
 */
package com.jalrofen.together.profile.viewmodels

data class UserInteraction(
    val isFriend: Boolean,
    val followType: FollowType,
    val blocked: Boolean,
    val blockMe: Boolean,
    val follow: Boolean,
    val followee: Boolean,
)
