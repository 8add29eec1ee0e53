/*
 * Follow relationship flags; only is_my_followee can change after creation.
 */
package com.jalrofen.together.model

data class Relation(
    val is_friend: Boolean,
    var is_my_followee: Boolean,
    val is_my_follower: Boolean
)
