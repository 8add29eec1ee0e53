/*
 * Immutable summary of one notice type: its unread count and the first unread Notification, which
 * may be null.
 */
package com.jalrofen.together.model

data class NoticeBrief(
    val notice_type: Int,
    val unread_count: Int,
    val first_unread: Notification?
)
