/*
 * Serializable interaction state: collected and liked flags plus a coin count.
 */
package com.jalrofen.together.model

import java.io.Serializable

data class WorldInteraction(
    val collected: Boolean, // 是否收藏
    val liked: Boolean, // 是否喜欢
    val coins: Int, // 硬币
) : Serializable
