/*
 * Serializable author profile whose isMySelf compares its id with the current session's open ID.
 */
package com.jalrofen.together.model

import com.jalrofen.together.session.UserSession
import java.io.Serializable

data class WorldAuthor(
    val id: String,
    val name: String?,
    val avatar: String?,
    val fans_num: Int,
    val concern: Boolean
) :Serializable{
    /**
     * Uses plain string equality, so any mismatch gives false.
     */
    fun isMySelf(): Boolean {
        return  id  == UserSession.getOpenId()
    }
}
