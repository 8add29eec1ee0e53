/*
 * Keeps one comment and loads its replies in offset-based pages of 10, publishing each result
 * through LiveData. setComment must run before loadReplies or getComment, since both read the
 * lateinit comment and throw if it was never set. loadReplies fetches in viewModelScope using the
 * comment's id and articleId. It sends the list to refreshedReplies on refresh or to replies
 * otherwise, then sets replyCount and loading from the second and third parts of the result.
 */
package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.repository.CommentInfo
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.dynamic.repository.ReplyInfo
import com.jalrofen.together.util.ToastUtil
import kotlinx.coroutines.launch

class CommentViewModel : ViewModel() {

    private val repository: DynamicRepository by lazy { DynamicRepository() }

    private lateinit var comment: CommentInfo

    private val pageSize = 10
    private var replyPage = 0

    val commentLive = MutableLiveData<CommentInfo>()
    val replyCount = MutableLiveData<Int>()
    val refreshedReplies: MutableLiveData<List<ReplyInfo>> = MutableLiveData()
    val replies: MutableLiveData<List<ReplyInfo>> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()

    fun loadReplies(refresh: Boolean = false) {
        viewModelScope.launch {
            if (refresh) {
                // The reset happens inside the coroutine, just before the request reads the
                // offset, so a refresh always starts from the first reply.
                replyPage = 0
            }
            val information =
                repository.fetchReplies(comment.id, comment.articleId, replyPage, pageSize)
            // On a null result the offset is left unchanged and no LiveData is updated, so the
            // next call asks for the same slice again.
            if (information == null) {
                ToastUtil.showDefaultError()
                return@launch
            }
            // Offset-based paging: advance by the number of items requested
            replyPage += pageSize
            if (refresh) {
                refreshedReplies.value = information.first!!
            } else {
                replies.value = information.first!!
            }
            replyCount.value = information.second!!
            loading.value = information.third!!
        }
    }

    fun getComment(): CommentInfo = comment

    fun setComment(comment: CommentInfo) {
        this.comment = comment
        commentLive.value = comment
    }
}
