/*
 * Groups a world's info, author, statistics, interaction and nullable GM settings into one
 * Serializable value.
 */
package com.jalrofen.together.model

import java.io.Serializable

data class WorldModel(
    val info: WorldInfo,
    val author: WorldAuthor,
    val statistic: WorldStatistic,
    val interaction: WorldInteraction,
    val gm_setting: GMSettings?
) : Serializable {
    /**
     * True for public worlds, or when author.isMySelf() holds.
     */
    fun canCreateRoom(): Boolean {
        return info.is_public || author.isMySelf()
    }

    fun getWorldId(): String {
        return info.world_id
    }

    fun getWorldName(): String? {
        return info.name
    }
}
