/*
 * Shows one comment as a header row at adapter position 0, followed by its replies, with the reply
 * at list index i drawn at position i + 1. Both holders inflate the same ListItemBinding layout
 * but fill its views differently. The header puts its like count in summaryText and its reply
 * count in labelText. A reply puts its like count in detailText, its time in summaryText and its
 * body in labelText. Like taps change the cached model at once, without waiting for a result, and
 * rebind only that row. Long presses open an action sheet to delete (after confirming) or report.
 */
package com.jalrofen.together.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.binding.ListItemBinding
import com.jalrofen.together.dynamic.customview.ActionSheet
import com.jalrofen.together.dynamic.customview.ActionType
import com.jalrofen.together.dynamic.customview.ConfirmDialog
import com.jalrofen.together.dynamic.repository.CommentInfo
import com.jalrofen.together.dynamic.repository.ReplyInfo
import com.jalrofen.together.dynamicaction.DynamicActions
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.dynamicaction.text.setCommentReply
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.RelativeTimeUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.TypefaceUtil

class CommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replies in display order. Because the header takes position 0, every notify call for an
     * index here adds one.
     */
    private val replies = ArrayList<ReplyInfo>()

    /**
     * Header model, read when position 0 is bound. It must be assigned before the first layout, or
     * reading it throws UninitializedPropertyAccessException. onLikeClick replaces it with an
     * updated copy.
     */
    lateinit var comment: CommentInfo
    /**
     * Called with the tapped reply when a reply's label text is clicked. The default does nothing.
     */
    var replyClickListener: (ReplyInfo) -> Unit = {}

    /**
     * Adds a page of replies at the end. Example: with 3 replies held, start is 4, so appending 2
     * notifies positions 4 and 5 and leaves existing rows in place.
     */
    fun appendReplies(replies: List<ReplyInfo>) {
        // adapter position of the first appended reply (position 0 is the comment header)
        val start = this.replies.size + 1
        this.replies.addAll(replies)
        notifyItemRangeInserted(start, replies.size)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setReplies(replies: List<ReplyInfo>) {
        this.replies.clear()
        this.replies.addAll(replies)
        notifyDataSetChanged()
    }

    /**
     * Puts the newest reply first; the existing reply rows each move down one position, which the
     * insert notification animates.
     */
    fun addReply(reply: ReplyInfo) {
        this.replies.add(0, reply)
        // the first reply sits right below the comment header
        notifyItemInserted(1)
    }

    override fun getItemCount(): Int {
        return replies.size + 1  // comment header
    }

    /**
     * The holder type already tells header from reply, so only replies need the position shifted
     * back by one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CommentViewHolder -> {
                holder.bind(comment)
            }

            is ReplyViewHolder -> {
                holder.bind(replies[position - 1])
            }
        }
    }

    /**
     * The view type comes from getItemViewType: 0 for the header, 1 for every reply. Both use the
     * same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val binding =
                    ListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CommentViewHolder(binding)
            }

            1 -> {
                val binding =
                    ListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ReplyViewHolder(binding)
            }

            else -> {
                // Reached only if getItemViewType returns a value other than 0 or 1.
                throw Throwable("view type: $viewType not supported")
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    inner class CommentViewHolder(private val binding: ListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun onAuthorClick(comment: CommentInfo, view: View) {
            ProfileNavigator.showProfile(comment.authorOpenId)
        }

        /**
         * Offers delete for the user's own comment, otherwise report; delete runs only after the
         * dialog is confirmed. Returning true consumes the long press.
         */
        private fun onCommentLongClick(
            comment: CommentInfo, holder: CommentViewHolder, view: View
        ): Boolean {
            ActionSheet().show(
                if (comment.isSelf) ActionType.DELETE else ActionType.REPORT
            ) {
                if (comment.isSelf) {
                    ConfirmDialog(holder.itemView.context, ConfirmDialog.ConfirmTarget.COMMENT) {
                        DynamicActions.deleteComment(comment.id)
                    }.show()
                } else {
                    DynamicNavigator.openReportComment(comment.id, comment.authorOpenId)
                }
            }
            return true
        }

        /**
         * Sends the new like state, then flips local state at once. Example: likeNum 5 and not
         * liked becomes likeNum 6 and liked. The header is always position 0, so only that row is
         * rebound.
         */
        private fun onLikeClick(comment: CommentInfo, adapter: CommentAdapter, view: View) {
            val isLiked = !comment.isLiked
            DynamicActions.setCommentLiked(comment.id, isLiked)
            adapter.comment = comment.copy(
                likeNum = if (isLiked) comment.likeNum + 1L else comment.likeNum - 1L,
                isLiked = isLiked
            )
            adapter.notifyItemChanged(0)
        }

        /**
         * Listeners are set on every bind because holders are reused; each lambda captures the
         * comment bound here.
         */
        fun bind(comment: CommentInfo) {
            ImageLoader.loadCircleImage(
                itemView.context, binding.thumbImage, comment.portrait, R.drawable.common_no_photo
            )
            binding.thumbImage.setOnClickListener { view: View -> onAuthorClick(comment, view) }

            binding.innerBinding.nameText.text = comment.author
            binding.innerBinding.nameText.typeface = TypefaceUtil.getSemiboldTypeface()
            binding.innerBinding.nameText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.resources.getDimension(R.dimen._3_0_textsize_t3)
            )
            binding.innerBinding.nameText.setTextColor(
                itemView.resources.getColor(com.bytedance.ttgame.main.R.color.black, null)
            )

            // A friend shows only the friend label; the following label appears only for
            // non-friends who are followed.
            if (comment.isFriend) {
                binding.innerBinding.friendLabel.visibility = View.VISIBLE
                binding.innerBinding.followingLabel.visibility = View.GONE
            } else {
                binding.innerBinding.friendLabel.visibility = View.GONE
                binding.innerBinding.followingLabel.visibility = if (comment.isFollowing) View.VISIBLE else View.GONE
            }

            binding.innerBinding.authorLabel.visibility =
                if (comment.isAuthor) View.VISIBLE else View.GONE

            if (comment.isLiked) {
                binding.badgeImage.setImageResource(R.drawable.follow_like_red)
                binding.summaryText.setTextColor(itemView.resources.getColor(R.color.highlight_red, null))
            } else {
                binding.badgeImage.setImageResource(R.drawable.follow_like_grey)
                binding.summaryText.setTextColor(itemView.resources.getColor(R.color.grey, null))
            }
            binding.detailText.text = comment.content
            // Zero likes shows the word label instead of "0"; any other count is formatted after
            // narrowing the Long to Int.
            binding.summaryText.text = if (comment.likeNum == 0L) itemView.resources.getString(R.string.keyword_like) else CommonUtil.formatCount(
                comment.likeNum.toInt()
            )
            // The reply count is supplied under both "amount" and "num" so the localized template
            // can use either key.
            binding.labelText.text = StarlingUtil.getContextStringWithArgs(
                itemView.context,
                R.string._3_0_topic_details_d_repl,
                mapOf("amount" to comment.replyNum, "num" to comment.replyNum)
            )
            binding.labelText.typeface = TypefaceUtil.getSemiboldTypeface()

            itemView.setOnLongClickListener { view: View ->
                onCommentLongClick(comment, this, view)
            }

            // The outer adapter is passed because the header model it updates lives there.
            binding.badgeImage.setOnClickListener { view: View -> onLikeClick(comment, this@CommentAdapter, view) }
        }
    }

    /**
     * Matches by id, not object equality, and returns the first match, or -1 when none matches.
     */
    private fun indexOfReply(reply: ReplyInfo): Int {
        for ((i, curElem) in replies.withIndex()) {
            if (curElem.id == reply.id) {
                return i
            }
        }
        return -1
    }

    inner class ReplyViewHolder(private val binding: ListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun onAuthorClick(reply: ReplyInfo, view: View) {
            ProfileNavigator.showProfile(reply.authorOpenId)
        }

        /**
         * Forwards the tap to the adapter-level listener, so the screen that owns the adapter
         * decides what a reply tap does.
         */
        private fun onReplyClick(adapter: CommentAdapter, reply: ReplyInfo, view: View) {
            adapter.replyClickListener(reply)
        }

        /**
         * Same flow as the header's long press: own replies are deleted through the same
         * deleteComment call and COMMENT confirm target, others are reported.
         */
        private fun onReplyLongClick(reply: ReplyInfo, holder: ReplyViewHolder, view: View): Boolean {
            ActionSheet().show(
                if (reply.isSelf) ActionType.DELETE else ActionType.REPORT
            ) {
                if (reply.isSelf) {
                    ConfirmDialog(holder.itemView.context, ConfirmDialog.ConfirmTarget.COMMENT) {
                        DynamicActions.deleteComment(reply.id)
                    }.show()
                } else {
                    DynamicNavigator.openReportComment(reply.id, reply.authorOpenId)
                }
            }
            return true
        }

        /**
         * Looks the reply up by id rather than using the bound position, since rows can shift
         * after binding, for example when addReply inserts above. Example: a reply now at index 2
         * is replaced and position 3 is rebound.
         */
        private fun onLikeClick(reply: ReplyInfo, adapter: CommentAdapter, view: View) {
            val isLiked = !reply.isLiked
            DynamicActions.setCommentLiked(reply.id, isLiked)
            val index = adapter.indexOfReply(reply)
            adapter.replies[index] = reply.copy(
                likeNum = if (isLiked) reply.likeNum + 1 else reply.likeNum - 1,
                isLiked = isLiked,
            )
            adapter.notifyItemChanged(index + 1)
        }

        /**
         * Unlike the header, the like color is applied to detailText, because that view holds the
         * like count in reply rows.
         */
        fun bind(reply: ReplyInfo) {
            ImageLoader.loadCircleImage(
                itemView.context, binding.thumbImage, reply.portrait, R.drawable.common_no_photo
            )
            binding.thumbImage.setOnClickListener { view: View ->
                onAuthorClick(reply, view)
            }

            binding.innerBinding.nameText.text = reply.author
            binding.innerBinding.nameText.typeface = TypefaceUtil.getSemiboldTypeface()
            binding.innerBinding.nameText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.resources.getDimension(R.dimen._3_0_textsize_t3)
            )
            binding.innerBinding.nameText.setTextColor(
                itemView.resources.getColor(com.bytedance.ttgame.main.R.color.black, null)
            )

            if (reply.isFriend) {
                binding.innerBinding.friendLabel.visibility = View.VISIBLE
                binding.innerBinding.followingLabel.visibility = View.GONE
            } else {
                binding.innerBinding.friendLabel.visibility = View.GONE
                binding.innerBinding.followingLabel.visibility = if (reply.isFollowing) View.VISIBLE else View.GONE
            }

            binding.innerBinding.authorLabel.visibility = if (reply.isAuthor) View.VISIBLE else View.GONE

            if (reply.isLiked) {
                binding.badgeImage.setImageResource(R.drawable.follow_like_red)
                binding.detailText.setTextColor(itemView.resources.getColor(R.color.highlight_red, null))
            } else {
                binding.badgeImage.setImageResource(R.drawable.follow_like_grey)
                binding.detailText.setTextColor(itemView.resources.getColor(R.color.grey, null))
            }

            // labelText carries the reply body along with the replied user and author id. Tapping
            // it hands the reply to replyClickListener.
            binding.labelText.setCommentReply(
                reply.repliedUser ?: "",
                reply.content,
                reply.authorOpenId,
            )

            binding.labelText.setOnClickListener { view: View ->
                onReplyClick(this@CommentAdapter, reply, view)
            }

            binding.detailText.text = if (reply.likeNum == 0L) itemView.resources.getString(R.string.keyword_like) else CommonUtil.formatCount(
                reply.likeNum.toInt()
            )
            // Reply rows show when the reply was posted, in the slot the header uses for its like
            // count.
            binding.summaryText.text = RelativeTimeUtil.formatRelativeTime(reply.time)

            itemView.setOnLongClickListener { view: View ->
                onReplyLongClick(reply, this, view)
            }

            binding.badgeImage.setOnClickListener { view: View -> onLikeClick(reply, this@CommentAdapter, view) }
        }
    }

}
