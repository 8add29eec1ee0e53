/*
 * The kinds of dynamic notification: likes on three targets, comments and replies.
 */
package com.jalrofen.together.dynamic.repository

enum class DynamicMessageType {
    LIKE_DYNAMIC, LIKE_COMMENT, LIKE_REPLY, COMMENT, REPLY
}
