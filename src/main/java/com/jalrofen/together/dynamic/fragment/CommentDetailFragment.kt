/*
 * Shows one comment with its paged list of replies, and lets the user reply to the comment or to
 * one of its replies. The comment is read from the fragment arguments and handed to a
 * CommentViewModel owned by this fragment. That view model's LiveData (reply count, loading flag,
 * refreshed and appended replies, and the comment itself) drive the count text, the refresh layout
 * and the adapter. Reply actions go to a DynamicDetailViewModel shared through the parent
 * fragment. Posted replies arrive over EventBus on the main thread; each one is added to the list
 * and raises the reply number.
 */
package com.jalrofen.together.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrofen.together.R
import com.jalrofen.together.binding.CommentDetailBinding
import com.jalrofen.together.dynamic.repository.CommentInfo
import com.jalrofen.together.dynamic.repository.ReplyInfo
import com.jalrofen.together.fragment.BaseFragment
import com.jalrofen.together.adapter.CommentAdapter
import com.jalrofen.together.dynamic.viewmodel.CommentViewModel
import com.jalrofen.together.dynamic.viewmodel.ContentKind
import com.jalrofen.together.dynamic.viewmodel.DynamicDetailViewModel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentDetailFragment : BaseFragment() {

    private lateinit var binding: CommentDetailBinding

    private lateinit var comment: CommentInfo

    /**
     * Built lazily, so actionViewModel is only touched when a reply row is clicked; that click
     * starts a reply aimed at the clicked reply.
     */
    private val replyAdapter: CommentAdapter by lazy {
        CommentAdapter().apply {
            replyClickListener = {
                actionViewModel.startReplyToTarget(ContentKind.REPLY, it)
            }
        }
    }

    private val detailViewModel: CommentViewModel by viewModels()
    /**
     * Scoped to the parent fragment so reply state is shared with it; requireParentFragment throws
     * if this fragment is not nested.
     */
    private val actionViewModel: DynamicDetailViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private fun onCancelClick(view: View) {
        actionViewModel.resetReplyState()
    }

    private fun onReplyCommentClick(view: View) {
        actionViewModel.startReplyToTarget(ContentKind.COMMENT, comment)
    }


    /**
     * Runs on the refresh layout's load-more gesture and asks for the next page; the RefreshLayout
     * argument is unused.
     */
    private fun onLoadMore(it: RefreshLayout) {
        detailViewModel.loadReplies()
    }

    private fun onReplyCountChanged(count: Int) {
        binding.replyCountText.text = StarlingUtil.getContextStringWithArgs(
            context,
            R.string.str_reply,
            mapOf(
                "amount" to CommonUtil.formatCount(count),
                "num" to count
            )
        )
    }

    /**
     * A true value enables the load-more gesture and false disables it; it starts disabled in
     * onViewCreated.
     */
    private fun onLoadMoreStateChanged(loading: Boolean) {
        binding.refreshLayout.setEnableLoadMore(loading)
    }

    /**
     * A refreshed list replaces the adapter's content, while a loaded list is appended; both stop
     * the load-more indicator.
     */
    private fun onRepliesRefreshed(list: List<ReplyInfo>) {
        replyAdapter.setReplies(list)
        binding.refreshLayout.finishLoadMore()
    }

    private fun onRepliesLoaded(list: List<ReplyInfo>) {
        replyAdapter.appendReplies(list)
        binding.refreshLayout.finishLoadMore()
    }

    /**
     * The formatted amount needs an Int, so replyNum is converted, while the raw value is passed
     * as num.
     */
    private fun onCommentReplyNumChanged(info: CommentInfo) {
        binding.replyCountText.text = StarlingUtil.getContextStringWithArgs(
            context,
            R.string.str_reply,
            mapOf(
                "amount" to CommonUtil.formatCount(info.replyNum.toInt()),
                "num" to info.replyNum
            )
        )
    }

    override fun onPageShow() {
        super.onPageShow()
        // Passing true asks for a fresh first page each time the page is shown.
        detailViewModel.loadReplies(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CommentDetailBinding.inflate(inflater, container, false)
        // Throws if the fragment was created without a "comment_key" argument.
        comment = arguments?.getParcelable<CommentInfo>("comment_key")!!
        detailViewModel.setComment(comment)
        replyAdapter.comment = comment
        // EventBus throws when the same subscriber registers twice, and onCreateView can run again
        // when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReplyPost(event: ReplyPostEvent) {
        // Hidden instances ignore the event, so only the visible comment gets the new reply.
        if (isVisible) {
            replyAdapter.addReply(event.reply)
            binding.replyList.scrollToPosition(0)
            //递增 reply
            val comment = detailViewModel.getComment()
            // Posting a copy with replyNum + 1 makes commentLive observers redraw the count, e.g.
            // 4 becomes 5.
            detailViewModel.setComment(
                comment.copy(replyNum = comment.replyNum + 1)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            replyList.layoutManager = LinearLayoutManager(context)
            replyList.adapter = replyAdapter
            replyInput.hint =
                StarlingUtil.getContextStringWithArgs(
                    context,
                    R.string.str_dynamic_input_hint1,
                    mapOf("userName" to comment.author)
                )
            cancelButton.setOnClickListener(this@CommentDetailFragment::onCancelClick)
            replyInput.setOnClickListener(this@CommentDetailFragment::onReplyCommentClick)
            // Pull-to-refresh is never used; load-more stays off until the loading LiveData turns
            // it on.
            refreshLayout.setEnableRefresh(false)
            replyCountText.typeface = TypefaceUtil.getSemiboldTypeface()
            refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
            refreshLayout.setEnableLoadMore(false)
        }
        detailViewModel.replyCount.observe(
            viewLifecycleOwner, this::onReplyCountChanged
        )
        detailViewModel.loading.observe(
            viewLifecycleOwner, this::onLoadMoreStateChanged
        )
        detailViewModel.refreshedReplies.observe(
            viewLifecycleOwner, this::onRepliesRefreshed
        )
        detailViewModel.replies.observe(
            viewLifecycleOwner, this::onRepliesLoaded
        )
        detailViewModel.commentLive.observe(
            viewLifecycleOwner, this::onCommentReplyNumChanged
        )
    }

}
