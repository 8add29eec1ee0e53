/*
 * Holds a world's integer counters; it is Serializable so the WorldModel that embeds it can
 * serialize too.
 */
package com.jalrofen.together.model

import java.io.Serializable

data class WorldStatistic(
    val visited: Int,
    val collected: Int,
    val liked: Int,
    val coins: Int,
    val users: Int,
    val rooms: Int
) : Serializable
