/*
 * One activity notification: the acting author and time, the action type, any new reply or comment
 * text, and the ids and text of the dynamic, comment or reply it targets.
 */
package com.jalrofen.together.dynamic.repository

data class DynamicMessageInfo(
    val id: String,
    val authorName: String,
    val authorOpenId: String,
    val authorPortrait: String,
    val time: Long,
    val type: DynamicMessageType,
    val newReply: String = "",
    val newComment: String = "",
    val originDynamicId: String,
    val originCommentId: String,
    val originReplyId: String,
    val originComment: String = "",
    val originImage: String = "",
    val originDynamic: String = "",
    val isDynamicDelete: Boolean
)
