/*
 * Holds an openid, a numeric user id, a nickname and two head-portrait strings.
 */
package com.jalrofen.together.model

data class Source(
    val openid: String,
    val user_id: Long,
    val nick_name: String,
    val head_portrait_uri: String,
    val head_portrait_url:String,
)
