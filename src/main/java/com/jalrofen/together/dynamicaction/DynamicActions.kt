package com.jalrofen.together.dynamicaction

import com.jalrofen.together.dynamic.repository.DynamicRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The community actions a screen fires and forgets (like, delete, comment, reply). Each runs on
 * the main scope against DynamicRepository, which reports and toasts failures itself; callbacks,
 * where given, get the outcome on the main thread.
 */
object DynamicActions {
    private val scope = MainScope()
    private val repository by lazy { DynamicRepository() }

    fun setDynamicLiked(dynamicId: String, liked: Boolean) {
        scope.launch { repository.updateDynamicLike(dynamicId, liked) }
    }

    fun deleteDynamic(dynamicId: String) {
        scope.launch { repository.deleteDynamic(dynamicId) }
    }

    fun setCommentLiked(commentId: String, liked: Boolean) {
        scope.launch { repository.updateCommentLike(commentId, liked) }
    }

    @JvmOverloads
    fun deleteComment(commentId: String, callback: ((Boolean) -> Unit)? = null) {
        scope.launch {
            val deleted = repository.deleteComment(commentId)
            callback?.invoke(deleted)
        }
    }

    /** callback gets whether it was posted and the new comment's id. */
    fun publishComment(dynamicId: String, content: String, callback: (Boolean, String?) -> Unit) {
        scope.launch {
            val (posted, commentId) = repository.postComment(dynamicId, content)
            callback(posted, commentId)
        }
    }

    /** A reply to a comment (replyId empty) or to a reply under it. */
    @JvmOverloads
    fun publishReply(
        dynamicId: String,
        commentId: String,
        replyId: String,
        content: String,
        callback: ((Boolean, String?) -> Unit)? = null
    ) {
        scope.launch {
            val (posted, newReplyId) = repository.postReply(commentId, replyId, dynamicId, content)
            callback?.invoke(posted, newReplyId)
        }
    }

    /**
     * The unread community messages: callback gets their count and, when there are some, who
     * sent the latest.
     */
    fun notifyLatestLike(callback: (Int, String) -> Unit) {
        scope.launch {
            val count = repository.fetchUnreadMessageCount()
            val latest = if (count > 0) repository.fetchMessages(0, 1)?.first?.firstOrNull() else null
            callback(count, latest?.authorName ?: "")
        }
    }
}
