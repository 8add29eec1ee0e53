/*
 * Immutable UI state for the comment detail view and the reply input dialog with its reply type
 * and target.
 */
package com.jalrofen.together.dynamic.viewmodel

import com.jalrofen.together.dynamic.repository.CommentInfo

data class UIState(
    val showCommentDetail: Boolean = false,
    val currentComment: CommentInfo? = null,

    // 回复状态
    val showInputDialog: Boolean = false,
    val replyType: ContentKind? = null, // 回复类型
    val replyTarget: Any? = null // 回复目标
)
