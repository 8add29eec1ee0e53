/*
 * Holds a user's openid, portrait, name and three friend or follow relationship flags.
 */
package com.jalrofen.together.model

data class FolloweeModel(
    val openid: String,
    val heal_portrait: String,
    val name: String,
    val is_friend: Boolean,
    val is_my_followee: Boolean,
    val is_my_follower: Boolean
)
