/*
 * Shows one dynamic's detail page, with the author header, follow and like controls, and a paged
 * list of comments and replies, all driven by DynamicDetailViewModel. onCreateView seeds the view
 * model from the arguments, using either a parcelled DynamicInfo or an id to load, and registers
 * the fragment on EventBus. onViewCreated then wires the refresh layout, click handlers and
 * LiveData observers. Taps only change the view model's reply state, and the stateLiveData
 * observer opens or closes the comment detail child fragment and the input dialog. A sent reply
 * comes back through a callback and is inserted straight into the adapter instead of reloading the
 * list.
 */
package com.jalrofen.together.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrofen.together.R
import com.jalrofen.together.binding.FeedListBinding
import com.jalrofen.together.dynamic.customview.CommentInputDialog
import com.jalrofen.together.dynamic.repository.CommentInfo
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.ReplyInfo
import com.jalrofen.together.adapter.DynamicDetailAdapter
import com.jalrofen.together.feed.view.setTextWithMaxWidth
import com.jalrofen.together.dynamic.viewmodel.ContentKind
import com.jalrofen.together.dynamic.viewmodel.DynamicDetailViewModel
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FollowUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.TypefaceUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicDetailFragment : BaseFragment() {
    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation and
     * every observer below shares one instance.
     */
    private val viewModel: DynamicDetailViewModel by viewModels()
    /**
     * Built lazily on first use in onViewCreated. Each click callback only asks the view model to
     * change its reply state; the input dialog actually opens later, when stateLiveData emits.
     */
    private val commentAdapter by lazy {
        DynamicDetailAdapter().apply {
            onReplyClick = { _, reply -> viewModel.startReplyToTarget(ContentKind.REPLY, reply) }
            onCommentClick = { comment -> viewModel.startReplyToTarget(ContentKind.COMMENT, comment) }
            onCommentLongClick = { comment -> viewModel.startReplyToComment(comment) }
        }
    }
    /**
     * onShow hides headerLayout while the dialog is up and onDismiss restores it. Both callbacks
     * read binding, so they must only fire while the view exists.
     */
    private val inputDialog by lazy {
        CommentInputDialog(onShow = { binding.headerLayout.visibility = View.GONE }, onDismiss = {
            binding.headerLayout.visibility = View.VISIBLE
        })
    }
    /**
     * Set in onCreateView; the binding getter below reads it without a null check.
     */
    private var _binding: FeedListBinding? = null
    /**
     * Child fragment currently placed in containerLayout, or null. showCommentDetail checks it so
     * a second copy is not added over a visible one.
     */
    private var commentDetailFragment: CommentDetailFragment? = null


    /**
     * Only a visible child is removed and forgotten; one that exists but is hidden keeps its
     * reference. The transaction is committed even when empty, and bannerLayout is hidden in every
     * case. commitAllowingStateLoss avoids the exception a plain commit throws after state has
     * been saved.
     */
    private fun removeCommentDetail() {
        val transaction = childFragmentManager.beginTransaction()
        commentDetailFragment?.let {
            if (it.isVisible) {
                transaction.remove(it)
                commentDetailFragment = null
            }
        }
        transaction.commitAllowingStateLoss()
        binding.bannerLayout.visibility = View.GONE
    }

    /**
     * Throws NullPointerException if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FeedListBinding.inflate(inflater, container, false)
        // A parcelled DynamicInfo is used as-is; otherwise the dynamic is fetched by id. If
        // neither argument is present, loadDynamicById receives an empty string.
        val dynamicInfo = arguments?.getParcelable<DynamicInfo>("dynamic_info")
        if (dynamicInfo == null) {
            val dynamicId = arguments?.getString("dynamic_id", "") ?: ""
            // 通过id获取动态信息
            viewModel.loadDynamicById(dynamicId)
        } else {
            viewModel.setDynamic(dynamicInfo)
        }

        // Missing keys fall back to false for quick_reply and to an empty string for
        // top_comment_id.
        arguments?.let {
            val isReplyComment = it.getBoolean("quick_reply", false)
            // 获取topCommentId
            val topCommentId = it.getString("top_comment_id") ?: ""
            viewModel.setQuickReplyState(isReplyComment, topCommentId)
        }
        // 添加事件监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    // 接收到动态删除事件，则退出该页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicDelete(event: DeleteDynamicEvent) {
        // Matching is by id against the dynamic currently held in dynamicLiveData; deletions of
        // other dynamics leave the page open.
        if (event.dynamicInfo.id == viewModel.dynamicLiveData.value?.id) {
            NavigationUtil.goBack(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Despite its name this only reports a view of the dynamic (club_api/report/view/article).
        viewModel.deleteDynamic()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.nameText.typeface = TypefaceUtil.getSemiboldTypeface()
        binding.recyclerView.adapter = commentAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Taps are ignored until a dynamic has loaded; after that they start a reply aimed at the
        // dynamic itself.
        binding.titleText.setOnClickListener {
            val dynamicInfo = viewModel.dynamicLiveData.value ?: return@setOnClickListener
            viewModel.startReplyToTarget(ContentKind.DYNAMIC, dynamicInfo)
        }
        binding.avatarIcon.setOnClickListener {
            NavigationUtil.goBack(this)
        }
        // A pull-to-refresh reloads both the dynamic and the first page of comments, and is
        // skipped while a load is already running.
        binding.refreshLayout.setOnRefreshListener {
            if (!viewModel.isLoading()) {
                viewModel.loadDynamic()
                viewModel.loadComments(reset = true)
            }
        }
        // Load-more stays off until hasMoreLiveData enables it.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnLoadMoreListener {
            if (!viewModel.isCommentLoading()) {
                viewModel.loadComments()
            }
        }

        // Each finish call is guarded, so it only ends the gesture that is actually in progress.
        viewModel.commentLoadingLiveData.observe(viewLifecycleOwner) { loading ->
            if (!loading && binding.refreshLayout.isRefreshing) {
                binding.refreshLayout.finishRefresh()
            }
            if (!loading && binding.refreshLayout.isLoading) {
                binding.refreshLayout.finishLoadMore()
            }
        }
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { loading ->
            if (!loading && binding.refreshLayout.isLoading) {
                binding.refreshLayout.finishLoadMore()
            }
        }
        viewModel.hasMoreLiveData.observe(viewLifecycleOwner) { hasMore ->
            binding.refreshLayout.setEnableLoadMore(hasMore)
        }
        // The whole header is rebuilt on every emission; null emissions are skipped.
        viewModel.dynamicLiveData.observe(viewLifecycleOwner) { dynamicInfo ->
            dynamicInfo ?: return@observe
            with(binding) {
                ImageLoader.loadCircleImage(
                    context, backIcon, dynamicInfo.authorPortrait, R.drawable.portrait
                )
                // Friend status wins: a friend shows friendLabel and never followingLabel, even
                // when isFollowing is true.
                if (dynamicInfo.isFriend) {
                    friendLabel.visibility = View.VISIBLE
                    followingLabel.visibility = View.GONE
                } else {
                    friendLabel.visibility = View.GONE
                    followingLabel.visibility = if (dynamicInfo.isFollowing) View.VISIBLE else View.GONE
                }
                // The follow button appears only for authors the user neither follows nor is. For
                // example, isFollowing=false, isSelf=false and isMyFollower=true gives the
                // merge_follow text.
                if (!dynamicInfo.isFollowing && !dynamicInfo.isSelf) {
                    countText.visibility = View.VISIBLE
                    countText.setOnClickListener { v ->
                        val followUtil = FollowUtil(requireContext())
                        followUtil.follow(
                            false,
                            dynamicInfo.authorOpenId,
                            dynamicInfo.authorName,
                            "",
                            -1,
                            -1
                        ) {
                            // On success only the views change: followingLabel appears unless the
                            // author is a friend, and the button hides. dynamicInfo itself is left
                            // untouched.
                            if (it) {
                                if (!dynamicInfo.isFriend) {
                                    followingLabel.visibility = View.VISIBLE
                                }
                                countText.visibility = View.GONE
                            }
                        }
                    }
                    if (dynamicInfo.isMyFollower) {
                        countText.text = getString(R.string.merge_follow)
                    } else {
                        countText.text = getString(R.string.follow)
                    }
                } else {
                    countText.visibility = View.GONE
                }
                backIcon.setOnClickListener {
                    ProfileNavigator.showProfile(dynamicInfo.authorOpenId)
                }
                commentAdapter.setDynamicInfo(dynamicInfo)
                // Setting progress to 1f jumps to the last frame, so the current like state shows
                // without animating. Playback happens in the likedLiveData observer after a
                // toggle.
                if (dynamicInfo.isLiked) {
                    loadingAnimation.setAnimation("lottie_dynamic_like.zip")
                } else {
                    loadingAnimation.setAnimation("lottie_dynamic_unlike.zip")
                }
                loadingAnimation.progress = 1f
                loadingAnimation.setOnClickListener {
                    viewModel.toggleLike()
                }
                statusText.text = CommonUtil.formatCount(dynamicInfo.likeNum.toInt())
                // 设置名称内容
                nameText.setTextWithMaxWidth(
                    dynamicInfo.authorName,
                    resources.getDimension(R.dimen.dp_214)
                        .toInt()
                )
            }
        }

        // Updates the count alone after toggleLike, without re-running the full header setup.
        viewModel.likeNumLiveData.observe(viewLifecycleOwner) { likeNum ->
            binding.statusText.text = CommonUtil.formatCount(likeNum.toInt())
        }
        viewModel.likedLiveData.observe(viewLifecycleOwner) { liked ->
            binding.loadingAnimation.apply {
                setAnimation(if (liked) "lottie_dynamic_like.zip" else "lottie_dynamic_unlike.zip")
                playAnimation()
            }
        }
        // The second argument tells the adapter which of the two sources the list comes from.
        viewModel.replyListLiveData.observe(viewLifecycleOwner) { comments ->
            commentAdapter.submitComments(comments, true)
        }
        viewModel.commentListLiveData.observe(viewLifecycleOwner) { comments ->
            commentAdapter.submitComments(comments, false)
        }
        // The steps run in order: first the comment detail is shown or removed, then an unwanted
        // dialog is dismissed, then the dialog is opened if the state asks for it. An open request
        // needs both replyType and replyTarget to be non-null.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (!state.showCommentDetail) {
                removeCommentDetail()
            } else {
                state.currentComment?.let { showCommentDetail(it) }
            }
            if (!state.showInputDialog && inputDialog.isVisible) {
                inputDialog.dismiss()
            }
            val replyType = state.replyType
            val replyTarget = state.replyTarget
            if (state.showInputDialog && replyType != null && replyTarget != null) {
                showReplyInput(replyType, replyTarget)
            }
        }
        // A deleted dynamic swaps the toolbar for emptyLayout.
        viewModel.deletedLiveData.observe(viewLifecycleOwner) { deleted ->
            if (deleted) {
                binding.emptyLayout.visibility = View.VISIBLE
                binding.toolbarLayout.visibility = View.GONE
            } else {
                binding.emptyLayout.visibility = View.GONE
                binding.toolbarLayout.visibility = View.VISIBLE
                binding.timeText.typeface = TypefaceUtil.getSemiboldTypeface()
            }
        }
        // Loads the first comments, passing the same top_comment_id argument that was given to
        // setQuickReplyState, or an empty string when it is absent.
        viewModel.loadComments(true, arguments?.getString("top_comment_id") ?: "", true)
    }

    /**
     * The new comment is inserted locally at index 0 and reported to the view model, instead of
     * reloading the page. The safe call on _binding keeps the scroll from crashing if the view has
     * gone by the time the send callback returns.
     */
    private fun insertCommentAtTop(comment: CommentInfo) {
        commentAdapter.insertComment(comment, 0)
        viewModel.onCommentAdded(comment)
        // 定位到顶部
        _binding?.recyclerView?.scrollToPosition(0)
    }

    /**
     * The reply is attached under its parent comment, found by replyInfo.commentId.
     */
    private fun insertReply(replyInfo: ReplyInfo) {
        commentAdapter.addReply(replyInfo.commentId, replyInfo)
    }

    /**
     * Returns early while a detail is already visible; otherwise a fresh instance replaces the
     * stored reference.
     */
    private fun showCommentDetail(commentInfo: CommentInfo) {
        if (commentDetailFragment?.isVisible == true) {
            return
        }
        commentDetailFragment = CommentDetailFragment()
        binding.bannerLayout.visibility = View.VISIBLE
        // A tap on the banner resets the reply state, and the stateLiveData observer then removes
        // the detail.
        binding.bannerLayout.setOnClickListener {
            viewModel.resetReplyState()
        }
        // The empty listener consumes taps on the container so they do not reach the list behind
        // it.
        binding.containerLayout.setOnClickListener { }
        val transaction = childFragmentManager.beginTransaction()
        commentDetailFragment?.let {
            val bundle = Bundle()
            // Arguments are set before the add, so the child can read the comment when it is
            // created.
            bundle.putParcelable("comment_key", commentInfo)
            it.arguments = bundle
            transaction.add(com.jalrofen.together.R.id.containerLayout, it)
            transaction.show(it)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun getPageModule(): String {
        return "feed"
    }

    override fun getPageName(): String {
        return "feed_info"
    }

    /**
     * kind chooses the hint text and the result type that is accepted. target is cast with as?,
     * and a type mismatch returns without showing anything; the DYNAMIC case ignores target.
     */
    private fun showReplyInput(kind: ContentKind, target: Any) {
        when (kind) {
            ContentKind.DYNAMIC -> {
                inputDialog.showInput(
                    childFragmentManager,
                    resources.getString(com.jalrofen.together.R.string.comment_reply_box_hint)
                ) { content ->
                    viewModel.sendReply(content) { success, result ->
                        if (success && result is CommentInfo) {
                            insertCommentAtTop(result)
                        }
                    }
                }
            }

            ContentKind.COMMENT -> {
                // Comment replies expect a ReplyInfo result, which is inserted and also broadcast.
                val comment = target as? CommentInfo ?: return
                inputDialog.showInput(
                    childFragmentManager,
                    StarlingUtil.getContextStringWithArgs(
                        context,
                        com.jalrofen.together.R.string.reply_to_user,
                        mapOf("userName" to comment.author)
                    ),
                    true
                ) { content ->
                    viewModel.sendReply(content) { success, result ->
                        if (success && result is ReplyInfo) {
                            insertReply(result)
                            // Broadcasting the reply lets other EventBus subscribers react to it.
                            EventBus.getDefault().post(ReplyPostEvent(result))
                        }
                    }
                }
            }

            ContentKind.REPLY -> {
                // Same flow as COMMENT, but the hint names the author of the reply. The new reply
                // still lands under its own commentId.
                val reply = target as? ReplyInfo ?: return
                inputDialog.showInput(
                    childFragmentManager,
                    StarlingUtil.getContextStringWithArgs(
                        context,
                        com.jalrofen.together.R.string.reply_to_user,
                        mapOf("userName" to reply.author)
                    ),
                    true
                ) { content ->
                    viewModel.sendReply(content) { success, result ->
                        if (success && result is ReplyInfo) {
                            insertReply(result)
                            EventBus.getDefault().post(ReplyPostEvent(result))
                        }
                    }
                }
            }

            else -> {}
        }
    }
}
