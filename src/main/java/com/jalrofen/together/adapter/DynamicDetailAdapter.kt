/*
 * Feeds a RecyclerView with a detail screen: one header row at adapter position 0, drawn by
 * DynamicDetailView from the stored DynamicInfo, followed by one row per entry of the comments
 * list. Comment index i always sits at adapter position i + 1, so every lookup between the two
 * adds or removes one. Comment rows bind author, labels, content, like state, time and the reply
 * preview carried in each CommentInfo. Their click handlers call DynamicActions, then edit the
 * comments list and notify the changed row themselves. Reply deletions redraw only the reply area
 * by sending a "reply" payload through the partial-bind path.
 */
package com.jalrofen.together.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.binding.ItemCommentBinding
import com.jalrofen.together.dynamic.customview.ActionSheet
import com.jalrofen.together.dynamic.customview.CommentItemView
import com.jalrofen.together.dynamic.customview.ConfirmDialog
import com.jalrofen.together.dynamic.customview.DynamicDetailView
import com.jalrofen.together.dynamic.customview.ActionType
import com.jalrofen.together.dynamic.repository.CommentInfo
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.ReplyInfo
import com.jalrofen.together.dynamicaction.DynamicActions
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.RelativeTimeUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.autoShrink

class DynamicDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Defaults to a no-op, so rows can bind before the host assigns it; invoked when a comment's
     * content text is tapped.
     */
    var onCommentClick: (CommentInfo) -> Unit = {}
    /**
     * Invoked with the parent comment and the tapped reply when a reply view's content is clicked.
     */
    var onReplyClick: (CommentInfo, ReplyInfo) -> Unit = { _, _ -> }
    /**
     * Invoked from the see-all-replies row in bindReplies; a long press on the content opens the
     * action sheet instead.
     */
    var onCommentLongClick: (CommentInfo) -> Unit = {}

    /**
     * Null until setDynamicInfo runs; while it is null the header row binds nothing.
     */
    private var dynamicInfo: DynamicInfo? = null
    /**
     * Holds comments only; the header is not stored here, which is why adapter positions are these
     * indices plus one.
     */
    private val comments = mutableListOf<CommentInfo>()

    fun setDynamicInfo(info: DynamicInfo) {
        dynamicInfo = info
        // Only the header row is refreshed; the comment rows are left as they are.
        notifyItemChanged(0)
    }

    /**
     * Each position is its own view type, so onCreateViewHolder recognises the header by viewType
     * 0 and builds a comment row for every other value.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /** replace 为 true 时先清空已有评论，再追加新评论并整体刷新。 */
    @SuppressLint("NotifyDataSetChanged")
    fun submitComments(newComments: List<CommentInfo>, replace: Boolean) {
        // With replace false the new page is appended after the existing comments, e.g. 20 held
        // plus 10 submitted gives 30 comments and 31 rows.
        if (replace) {
            comments.clear()
        }
        comments.addAll(newComments)
        notifyDataSetChanged()
    }

    /**
     * position is a comment index, not an adapter position; it must lie within 0..comments.size or
     * add throws.
     */
    fun insertComment(comment: CommentInfo, position: Int) {
        comments.add(position, comment)
        // header 占用 adapter 位置 0，评论位置需要 +1 偏移
        notifyItemInserted(position + 1)
    }

    /** header 占用 position 0，评论 index+1 */
    private fun adapterPositionOf(commentId: String): Int = indexOfComment(commentId) + 1

    /**
     * Returns -1 when no comment has that id, which makes adapterPositionOf return 0; callers
     * treat 0 as not found because 0 is the header.
     */
    private fun indexOfComment(commentId: String): Int =
        comments.indexOfFirst { it.id == commentId }

    /** position 为 adapter 位置（含 header）；notify 为 true 时刷新该项。 */
    private fun replaceComment(position: Int, comment: CommentInfo, notify: Boolean) {
        // Maps the adapter position back to a comment index; passing 0 would index -1 and throw.
        comments[position - 1] = comment
        if (notify) notifyItemChanged(position)
    }

    fun addReply(commentId: String, replyInfo: ReplyInfo) {
        val index = indexOfComment(commentId)
        // An unknown id leaves the list and the rows untouched.
        if (index < 0) return
        val old = comments[index]
        // replyNum counts every reply while replyList is only a preview, so the count grows even
        // when the preview is already full.
        val newReplyNum = old.replyNum + 1L
        // The new reply goes first and at most two are kept: with two old replies the copy grows
        // to three and subList(0, 2) keeps the new one plus the previous first; with none it is
        // subList(0, 1).
        val newReplies = old.replyList.toMutableList().apply { add(0, replyInfo) }.subList(0, minOf(2, old.replyList.size + 1))
        comments[index] = old.copy(replyNum = newReplyNum, replyList = newReplies)
        // Notified without a payload, so the whole row rebinds through bind and its listeners
        // capture the updated comment.
        notifyItemChanged(index + 1)
    }

    /**
     * One extra row for the header, so an empty comment list still yields a count of 1.
     */
    override fun getItemCount(): Int = comments.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the header position reaches viewType 0; the header view is created in code with
        // full width and wrapping height.
        if (viewType == 0) {
            val view =
                DynamicDetailView(parent.context).apply {
                    layoutParams =
                        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            return HeaderViewHolder(view)
        }
        val binding = ItemCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Comment rows read comments[position - 1] to undo the header offset.
        if (position == 0) {
            (holder as HeaderViewHolder).bind()
        } else {
            (holder as CommentViewHolder).bind(comments[position - 1])
        }
    }

    /** 带 payload 的局部刷新：仅更新回复列表，避免整个 Item rebind。 */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // An empty payload list means a full rebind, which is also what RecyclerView passes for a
        // plain notifyItemChanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // A payload aimed at the header is dropped, since only CommentViewHolder knows how to
        // apply it.
        val commentViewHolder = holder as? CommentViewHolder ?: return
        if (position == 0) return
        commentViewHolder.bindPayloads(payloads)
    }

    inner class HeaderViewHolder(private val headerView: DynamicDetailView) : RecyclerView.ViewHolder(headerView) {
        fun bind() {
            // Leaves the header view unchanged until setDynamicInfo has supplied data.
            val info = dynamicInfo ?: return
            headerView.bind(info)
        }
    }

    /**
     * Inner class so its listeners can reach the adapter's comments list, callbacks and notify
     * methods.
     */
    inner class CommentViewHolder(private val binding: ItemCommentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindPayloads(payloads: List<Any>) {
            // Every payload RecyclerView merged for the row is applied in order, so the latest
            // reply list is the one left shown.
            for (payload in payloads) {
                // Payloads of any other kind, or whose payload is not a CommentInfo, are skipped.
                if (payload is PayloadEvent && payload.type == "reply") {
                    val updatedComment = payload.payload
                    if (updatedComment is CommentInfo) {
                        bindReplies(updatedComment)
                    }
                }
            }
        }

        fun bind(comment: CommentInfo) {
            // Load avatar
            ImageLoader.loadCircleImage(itemView.context, binding.ivPortrait, comment.portrait, R.drawable.kaf_default_portrait)
            binding.ivPortrait.setOnClickListener { ProfileNavigator.showProfile(comment.authorOpenId) }
            binding.userLabel.nameText.typeface = TypefaceUtil.getSemiboldTypeface()

            // Username
            binding.userLabel.nameText.text = comment.author
            binding.userLabel.nameText.autoShrink()

            // Relationship labels
            if (comment.isFriend) {
                // Friend wins over following: the following label shows only for a followed
                // non-friend, so the two never show together.
                binding.userLabel.friendLabel.isVisible = true
                binding.userLabel.followingLabel.isVisible = false
            } else {
                binding.userLabel.friendLabel.isVisible = false
                binding.userLabel.followingLabel.isVisible = comment.isFollowing
            }
            // The author label is set independently of the two relationship labels.
            binding.userLabel.authorLabel.isVisible = comment.isAuthor

            // Content
            binding.tvContent.text = comment.content

            // Content click
            binding.tvContent.setOnClickListener {
                onCommentClick(comment)
            }

            // Like state
            if (comment.isLiked) {
                binding.ivLike.setImageResource(R.drawable.kaf_ic_like)
                binding.tvLikeNum.setTextColor(itemView.resources.getColor(R.color.kaf_sub_like, null))
            } else {
                binding.ivLike.setImageResource(R.drawable.kaf_ic_like_outlined)
                binding.tvLikeNum.setTextColor(itemView.resources.getColor(R.color.kaf_sub_unlike, null))
            }
            // A zero count shows the plain like text instead of a number; other counts are
            // narrowed to Int before formatting.
            binding.tvLikeNum.text =
                if (comment.likeNum == 0L) itemView.resources.getString(R.string.kaf_dynamic_like) else CommonUtil.formatCount(comment.likeNum.toInt())

            // The handler works from the comment captured at bind time and uses the holder's own
            // position, which counts the header. It sends the new state to DynamicActions, then
            // replaces the local copy with notify true, so the row rebinds and the next tap sees
            // the updated values. Example: likeNum 5 while liked becomes unliked with 4; unliked
            // with 5 becomes liked with 6.
            binding.ivLike.setOnClickListener {
                val newLiked = !comment.isLiked
                DynamicActions.setCommentLiked(comment.id, newLiked)
                // 同步评论列表并刷新该项
                replaceComment(
                    position,
                    comment.copy(
                        isLiked = newLiked,
                        likeNum = if (comment.isLiked) comment.likeNum - 1 else comment.likeNum + 1,
                    ),
                    notify = true,
                )
            }

            // Long click to show ActionMenu
            binding.tvContent.setOnLongClickListener {
                // Own comments get a delete action behind a confirm dialog; any other comment gets
                // a report action that opens the report screen for the comment and its author.
                val action = if (comment.isSelf) ActionType.DELETE else ActionType.REPORT
                ActionSheet().show(action) {
                    if (comment.isSelf) {
                        ConfirmDialog(itemView.context, ConfirmDialog.ConfirmTarget.COMMENT) {
                            DynamicActions.deleteComment(comment.id)
                            // 同步本地列表与 UI
                            val removeIndex = indexOfComment(comment.id)
                            // The index is looked up again by id when the dialog is confirmed,
                            // since rows may have moved since binding, and a missing id skips the
                            // removal. Unlike reply deletion, the row is removed right after the
                            // request is made, without waiting for a result.
                            if (removeIndex >= 0) {
                                comments.removeAt(removeIndex)
                                notifyItemRemoved(removeIndex + 1)
                            }
                        }.show()
                    } else {
                        DynamicNavigator.instance.openReportComment(comment.id, comment.authorOpenId)
                    }
                }
                // Returning true consumes the long press so no click follows it.
                true
            }

            // Time
            binding.tvTime.text = RelativeTimeUtil.formatRelativeTime(comment.time)

            // Replies
            bindReplies(comment)
        }

        /** 绑定回复列表；也用于 payload 局部刷新。 */
        private fun bindReplies(comment: CommentInfo) {
            // Both branches clear the container first, so a rebind or payload refresh never stacks
            // reply views from an earlier binding.
            if (comment.replyList.isEmpty()) {
                binding.llReplies.removeAllViews()
                binding.llReplies.isVisible = false
            } else {
                binding.llReplies.removeAllViews()
                binding.llReplies.isVisible = true
                // One CommentItemView is built for each entry in replyList, in list order.
                for ((index, reply) in comment.replyList.withIndex()) {
                    val replyView =
                        CommentItemView(itemView.context).apply {
                            bind(CommentItemView.ItemStateInfo.fromReply(reply), false)
                            // This uses the adapter position of the comment, which counts the header,
                            // as replaceComment expects. With notify false the row is not rebound.
                            likeClick = { liked ->
                                DynamicActions.setCommentLiked(reply.id, liked)
                                val likePosition = adapterPositionOf(comment.id)
                                if (likePosition > 0) {
                                    // The entry is read again from comments rather than from the
                                    // captured comment, so earlier reply likes in the same row are
                                    // kept; e.g. liked true on a reply with 3 likes stores 4.
                                    val current = comments[likePosition - 1]
                                    val newReplies =
                                        current.replyList.map { item ->
                                            if (item.id == reply.id) {
                                                item.copy(
                                                    isLiked = liked,
                                                    likeNum = if (liked) item.likeNum + 1 else item.likeNum - 1,
                                                )
                                            } else {
                                                item
                                            }
                                        }
                                    replaceComment(
                                        likePosition,
                                        current.copy(replyList = newReplies),
                                        notify = false,
                                    )
                                }
                            }
                            setOnContentClick {
                                onReplyClick(comment, reply)
                            }
                            setOnLongClickListener {
                                val action = if (reply.isSelf) ActionType.DELETE else ActionType.REPORT
                                ActionSheet().show(action) {
                                    if (reply.isSelf) {
                                        ConfirmDialog(context, ConfirmDialog.ConfirmTarget.COMMENT) {
                                            DynamicActions.deleteComment(reply.id, {
                                                // Nothing changes locally unless the callback
                                                // reports success.
                                                if (!it) return@deleteComment
                                                // The position is resolved by id when the callback
                                                // runs because the list may have changed during the
                                                // request; 0 means the comment is gone.
                                                val notifyPosition = adapterPositionOf(comment.id)
                                                if (notifyPosition > 0) {
                                                    val current = comments[notifyPosition - 1]
                                                    val newReplies = current.replyList.filter { item -> item.id != reply.id }
                                                    // Only the removed reply leaves the preview and
                                                    // replyNum drops by one, e.g. 3 to 2, which hides
                                                    // the see-all row on the next reply bind.
                                                    val updatedComment = current.copy(replyNum = current.replyNum - 1, replyList = newReplies)
                                                    replaceComment(notifyPosition, updatedComment, notify = false)
                                                    // The list is updated silently first, then this
                                                    // payload notify hands the new comment to
                                                    // bindPayloads so only the reply area is redrawn.
                                                    notifyItemChanged(
                                                        notifyPosition,
                                                        PayloadEvent("reply", updatedComment),
                                                    )
                                                }
                                            })
                                        }.show()
                                    } else {
                                        DynamicNavigator.instance.openReportComment(reply.id, reply.authorOpenId)
                                    }
                                }
                                true
                            }
                        }
                    binding.llReplies.addView(replyView)
                }
            }

            // "See all replies" if more than 2
            if (comment.replyNum > 2) {
                // Shown only when the total exceeds two, e.g. replyNum 3; the string receives the
                // formatted count as amount and the raw Long as num.
                binding.llAllReplies.isVisible = true
                binding.tvAllReplies.text =
                    StarlingUtil.getContextStringWithArgs(
                        itemView.context,
                        R.string.kaf_dynamic_reply_total,
                        mapOf(
                            "amount" to CommonUtil.formatCount(comment.replyNum.toInt()),
                            "num" to comment.replyNum,
                        ),
                    )
                // Hands the comment to onCommentLongClick, the host's hook for the see-all row.
                binding.llAllReplies.setOnClickListener {
                    onCommentLongClick(comment)
                }
            } else {
                binding.llAllReplies.isVisible = false
            }
        }
    }
}
