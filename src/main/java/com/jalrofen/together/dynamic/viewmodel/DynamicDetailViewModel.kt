/*
 * Drives a post detail screen. The current post and the reply-composer state live in private
 * fields, and each change is pushed out through LiveData for the screen to observe. Callers set
 * the post id through setDynamic or loadDynamicById, which triggers loadDynamic; that fetches the
 * detail, may add world and avatar data from HamletRepository, and then publishes the result.
 * loadComments pages comments by a running offset, sends reset pages and appended pages to
 * separate LiveData, and can open the reply input on a quick-reply target. sendReply posts
 * according to the reply kind held in state, then builds a local comment or reply for the caller's
 * callback.
 */
package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.repository.CommentInfo
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.dynamic.repository.HamletRepository
import com.jalrofen.together.dynamic.repository.ReplyInfo
import com.jalrofen.together.dynamic.repository.WorldModelStatus
import com.jalrofen.together.dynamicaction.DynamicActions
import kotlinx.coroutines.launch

/**
 * 动态详情页的ViewModel
 */
class DynamicDetailViewModel : ViewModel() {

    /** 当前动态信息 */
    private var currentDynamic: DynamicInfo? = null
    /** 评论分页偏移量 */
    private var commentOffset = 0
    /** 评论分页大小 */
    private val pageSize = 10
    /** 是否启用快回 */
    private var quickReplyEnabled = false
    /** 快回目标ID */
    private var quickReplyId = ""
    /** 动态ID */
    private var dynamicId = ""
    /**
     * Receives null when the fetched detail carries no post info.
     */
    val dynamicLiveData = MutableLiveData<DynamicInfo?>()
    val likeNumLiveData = MutableLiveData<Long>()
    val likedLiveData = MutableLiveData<Boolean>()
    private val repository by lazy { DynamicRepository() }
    /** 刷新后的评论列表 */
    val replyListLiveData: MutableLiveData<List<CommentInfo>> = MutableLiveData()
    /** 加载更多得到的评论列表 */
    val commentListLiveData: MutableLiveData<List<CommentInfo>> = MutableLiveData()
    /** 删除状态 */
    val deletedLiveData = MutableLiveData<Boolean>()
    /** 分页可加载 */
    val hasMoreLiveData = MutableLiveData<Boolean>()
    /** 评论加载中 */
    val commentLoadingLiveData = MutableLiveData<Boolean>()
    /** 动态加载中 */
    val loadingLiveData = MutableLiveData<Boolean>()
    /** 当前评论区UI状态 */
    private var state = UIState()
    /** 供界面观察的状态 */
    val stateLiveData = MutableLiveData<UIState>()

    /**
     * 重置评论区状态
     */
    fun resetReplyState() {
        // Closes only the comment detail; the input dialog fields and reply target in state stay
        // as they were.
        state = state.copy(showCommentDetail = false, currentComment = null)
        stateLiveData.value = state
    }

    /**
     * 是否正在加载评论
     */
    fun isCommentLoading(): Boolean {
        // Also false before any load has started, since the LiveData value is then null.
        return commentLoadingLiveData.value == true
    }

    /**
     * 是否正在加载动态
     */
    fun isLoading(): Boolean {
        return loadingLiveData.value == true
    }

    /**
     * 切换点赞
     */
    fun toggleLike() {
        // Does nothing until a post has been loaded or set.
        val dynamic = currentDynamic ?: return
        val newLiked = !dynamic.isLiked
        // The local count is changed at once without waiting for a result, e.g. an unliked post
        // with likeNum 5 becomes liked with 6, and toggling back gives 5.
        DynamicActions.setDynamicLiked(dynamicId, newLiked)
        val newDynamic = dynamic.copy(
            isLiked = newLiked,
            likeNum = if (newLiked) dynamic.likeNum + 1 else dynamic.likeNum - 1
        )
        currentDynamic = newDynamic
        likeNumLiveData.value = newDynamic.likeNum
        likedLiveData.value = newDynamic.isLiked
    }

    /**
     * 拉取评论列表
     */
    fun loadComments(reset: Boolean = false, topCommentId: String = "", autoLocate: Boolean = false) {
        viewModelScope.launch {
            commentLoadingLiveData.value = true
            // Cleared before the fetch so a reset requests the first page.
            if (reset) commentOffset = 0
            val result = repository.fetchComments(dynamicId, commentOffset, pageSize, topCommentId)
            if (result != null) {
                val (list, hasMore) = result
                hasMoreLiveData.value = hasMore!!
                if (reset) {
                    // 重置时加载评论
                    replyListLiveData.value = list
                } else {
                    // 追加时加载更多评论
                    commentListLiveData.value = list
                }
                // Advances by pageSize even when the page holds fewer items, giving offsets 0, 10,
                // 20 on successive calls.
                commentOffset += pageSize
                // Searches only the page just fetched, so a quick-reply id outside it opens
                // nothing.
                if (autoLocate && quickReplyEnabled && quickReplyId.isNotEmpty()) {
                    val target = list.find { it.id == quickReplyId }
                    if (target != null) {
                        startReplyToTarget(ContentKind.COMMENT, target)
                    }
                }
            }
            // Also reached when the fetch returns null, so the loading flag is cleared either way.
            commentLoadingLiveData.value = false
        }
    }

    /**
     * 拉取动态详情
     */
    fun loadDynamic() {
        viewModelScope.launch {
            loadingLiveData.value = true
            val result = repository.fetchDynamicDetail(dynamicId)
            if (result == null) {
                loadingLiveData.value = false
                return@launch
            }
            val (info, deleted) = result
            // Replaced even when the post is deleted, so later actions see the fetched info.
            currentDynamic = info
            deletedLiveData.value = deleted!!
            if (deleted) {
                loadingLiveData.value = false
                return@launch
            }
            val d = currentDynamic ?: run {
                dynamicLiveData.value = currentDynamic
                loadingLiveData.value = false
                return@launch
            }

            // World data is applied only when the returned status is not UNKNOWN; otherwise the
            // post is kept without it.
            if (!d.worldId.isNullOrEmpty()) {
                val wm = HamletRepository.fetchWorldModel(d.worldId!!)
                if (wm.second != WorldModelStatus.UNKNOWN) {
                    currentDynamic = d.copy(worldInfo = wm.first, worldStatus = wm.second)
                }
            }

            // Checks the avatar id on the fetched post; with none, the post is published with
            // whatever world data was added.
            if (d.avatarId.isNullOrEmpty()) {
                dynamicLiveData.value = currentDynamic
                loadingLiveData.value = false
                return@launch
            }

            val avatar = HamletRepository.fetchAvatar(d.avatarId!!)
            if (avatar != null) {
                // Builds on currentDynamic rather than d so world info set above is kept.
                currentDynamic = (currentDynamic ?: d).copy(avatarInfo = avatar)
            }
            dynamicLiveData.value = currentDynamic
            loadingLiveData.value = false
        }
    }

    /**
     * 发送评论或回复
     */
    fun sendReply(content: String, callback: (Boolean, Any?) -> Unit) {
        // Returns without calling the callback when no reply kind is set or no post is held.
        if (state.replyType == null) return
        currentDynamic ?: return
        viewModelScope.launch {
            // If the target is not of the class the reply kind expects, no post is made and the
            // callback is skipped, yet the state below is still cleared.
            val target = state.replyTarget
            when (state.replyType) {
                ContentKind.DYNAMIC -> {
                    if (target is DynamicInfo) {
                        val ok = sendComment(target.id, content)
                        // The local comment gets an empty id when the server returns none.
                        callback(ok.first, createCommentInfo(ok.second ?: "", content))
                    }
                }
                ContentKind.COMMENT -> {
                    if (target is CommentInfo) {
                        val ok = sendCommentReply(target.id, content)
                        // The reply is tied to the target comment and names no replied user.
                        callback(ok.first, createReplyInfo(ok.second ?: "", target.id, content, null))
                    }
                }
                ContentKind.REPLY -> {
                    if (target is ReplyInfo) {
                        val ok = sendReplyTo(target.commentId, target.id, content)
                        // Keeps the parent comment id and names the replied reply's author.
                        callback(ok.first, createReplyInfo(ok.second ?: "", target.commentId, content, target.author))
                    }
                }
                else -> {}
            }
            // Runs after every branch, closing the input and clearing the reply target.
            state = state.copy(showInputDialog = false, replyType = null, replyTarget = null)
            stateLiveData.value = state
        }
    }

    private suspend fun sendComment(dynamicId: String, content: String): Pair<Boolean, String?> {
        return repository.postComment(dynamicId, content)
    }

    private suspend fun sendCommentReply(commentId: String, content: String): Pair<Boolean, String?> {
        // Passes an empty reply id, where sendReplyTo passes the target reply's id.
        return repository.postReply(commentId, "", dynamicId, content)
    }

    private suspend fun sendReplyTo(commentId: String, replyId: String, content: String): Pair<Boolean, String?> {
        return repository.postReply(commentId, replyId, dynamicId, content)
    }

    /**
     * isAuthor is false when no post is held.
     */
    private fun createCommentInfo(id: String, content: String): CommentInfo {
        return CommentInfo.createLocal(
            id = id,
            dynamicId = dynamicId,
            content = content,
            isAuthor = currentDynamic?.isAuthor == true
        )
    }

    private fun createReplyInfo(id: String, commentId: String, content: String, replyToAuthor: String?): ReplyInfo {
        return ReplyInfo.createReply(
            id = id,
            commentId = commentId,
            content = content,
            isAuthor = currentDynamic?.isAuthor == true,
            repliedUser = replyToAuthor
        )
    }

    fun loadDynamicById(id: String) {
        this.dynamicId = id
        loadDynamic()
    }

    /**
     * Shows the given post at once, then refetches it so the screen is refreshed with server data.
     */
    fun setDynamic(dynamicInfo: DynamicInfo) {
        currentDynamic = dynamicInfo
        dynamicId = dynamicInfo.id
        dynamicLiveData.value = currentDynamic
        loadDynamic()
    }

    /**
     * Read only by loadComments when autoLocate is set.
     */
    fun setQuickReplyState(enabled: Boolean, quickReplyId: String) {
        quickReplyEnabled = enabled
        this.quickReplyId = quickReplyId
    }

    /**
     * Opens the comment detail without setting a reply kind, so sendReply stays inert until
     * startReplyToTarget runs.
     */
    fun startReplyToComment(comment: CommentInfo) {
        state = state.copy(showCommentDetail = true, currentComment = comment)
        stateLiveData.value = state
    }

    fun startReplyToTarget(replyType: ContentKind, replyTarget: Any) {
        state = state.copy(showInputDialog = true, replyType = replyType, replyTarget = replyTarget)
        stateLiveData.value = state
    }

    fun deleteDynamic() {
        viewModelScope.launch {
            repository.recordDynamicView(dynamicId)
        }
    }

    /**
     * 增加评论数
     */
    fun onCommentAdded(comment: CommentInfo) {
        val dynamic = currentDynamic ?: return
        // Only the count changes; the comment list LiveData is not touched, e.g. commentNum 3
        // becomes 4.
        val newDynamic = dynamic.copy(commentNum = dynamic.commentNum + 1)
        currentDynamic = newDynamic
        dynamicLiveData.value = newDynamic
    }
}
