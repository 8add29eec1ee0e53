/*
 * Renders one comment or reply row. bind fills the avatar, the styled author name, the
 * relationship labels, the like state and the content text from an ItemStateInfo snapshot, which
 * the companion factories build from either a CommentInfo or a ReplyInfo. Tapping the like icon
 * reports the intended new state through likeClick and then re-binds with a copied state whose
 * flag and count are flipped, so the row updates at once without waiting for the caller. bind
 * stores its display options so that re-binding can reuse them, and setOnContentClick works on its
 * own, apart from bind.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.ttgame.main.R
import com.jalrofen.together.binding.CommentItemBinding
import com.jalrofen.together.dynamic.repository.CommentInfo
import com.jalrofen.together.dynamic.repository.ReplyInfo
import com.jalrofen.together.dynamicaction.text.setCommentReply
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.TypefaceUtil

class CommentItemView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) :
    FrameLayout(context, attr, defStyleAttr, defStyleRes) {

    /**
     * Inflated with attachToRoot true, so the layout becomes a child of this FrameLayout and lives
     * as long as the view.
     */
    private val binding: CommentItemBinding =
        CommentItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * These hold the options from the last bind call, so refreshLike can re-bind with the same
     * collapse, action and follow settings.
     */
    private var collapsed = false
    private var showActions = true
    private var showFollowButton = false
    /**
     * Receives the state the user is switching to, where true means liking. The default does
     * nothing.
     */
    var likeClick: (Boolean) -> Unit = {}

    fun bind(
        state: ItemStateInfo,
        collapsed: Boolean,
        showActions: Boolean = true,
        showFollowButton: Boolean = false,
    ) {
        this.collapsed = collapsed
        this.showActions = showActions
        this.showFollowButton = showFollowButton
        ImageLoader.loadCircleImage(
            context,
            binding.avatar,
            state.portrait,
            2131231141
        )
        binding.authorRow.nameText.typeface = TypefaceUtil.getSemiboldTypeface()
        binding.authorRow.nameText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.comment_owner_font_size)
        )
        binding.authorRow.nameText.setTextColor(resources.getColor(R.color.black, null))
        // Friend status wins, so at most one of the two labels shows. The friend label also needs
        // showActions, and the following label needs both isFollowing and showFollowButton.
        when {
            state.isFriend -> {
                binding.authorRow.friendLabel.visibility = if (showActions) View.VISIBLE else View.GONE
                binding.authorRow.followingLabel.visibility = View.GONE
            }

            else -> {
                binding.authorRow.friendLabel.visibility = View.GONE
                binding.authorRow.followingLabel.visibility =
                    if (state.isFollowing && showFollowButton) View.VISIBLE else View.GONE
            }
        }
        binding.authorRow.authorLabel.visibility = if (state.isAuthor) View.VISIBLE else View.GONE
        bindLikeState(state)
        // A null repliedUserName is passed as an empty string. fromComment always supplies ""
        // here.
        binding.tvContent.setCommentReply(
            state.repliedUserName ?: "",
            state.content,
            state.authorOpenId
        )
        // When collapsed, the content is cut to one line with a trailing ellipsis.
        if (collapsed) {
            binding.tvContent.maxLines = 1
            binding.tvContent.ellipsize = TextUtils.TruncateAt.END
        } else {
            binding.tvContent.maxLines = Int.MAX_VALUE
        }

        // The listener captures this call's state. refreshLike re-binds and installs a new
        // listener that holds the flipped state, so repeated taps alternate. For example, with
        // isLiked false and likeNum 5, a tap calls likeClick(true) and then shows 6 as liked.
        binding.likeIcon.setOnClickListener {
            likeClick(!state.isLiked)
            refreshLike(state)
        }

        binding.authorRow.nameText.text = state.author

        binding.avatar.setOnClickListener {
            ProfileNavigator.showProfile(state.authorOpenId)
        }
    }

    fun setOnContentClick(contentClick: () -> Unit) {
        binding.tvContent.setOnClickListener {
            contentClick()
        }
    }

    // Toggles the like locally and re-binds with the adjusted count.
    private fun refreshLike(state: ItemStateInfo) {
        val isLike = !state.isLiked
        // The count moves opposite to the old flag. For example, a liked comment showing 3
        // re-binds unliked with 2.
        bind(
            state = state.copy(
                likeNum = if (state.isLiked) state.likeNum - 1 else state.likeNum + 1,
                isLiked = isLike
            ),
            collapsed,
            showActions,
            showFollowButton
        )
    }

    private fun bindLikeState(state: ItemStateInfo) {
        if (state.isLiked) {
            binding.likeIcon.setImageResource(R.drawable.svg_like)
            binding.likeCount.setTextColor(resources.getColor(R.color.like_bg_color, null))
        } else {
            binding.likeIcon.setImageResource(R.drawable.svg_like_disabled)
            binding.likeCount.setTextColor(
                resources.getColor(
                    R.color.comment_item_content_text_color,
                    null
                )
            )
        }
        // A count of zero shows the placeholder label instead of a number. Any other count is
        // narrowed to Int before formatting.
        binding.likeCount.text = when (state.likeNum) {
            0L -> resources.getString(R.string.comment_like_bt_text)
            else -> CommonUtil.formatCount(state.likeNum.toInt())
        }
    }

    /**
     * This is an immutable snapshot of one row. refreshLike derives the next state through copy
     * instead of changing fields in place.
     */
    data class ItemStateInfo(
        val id: String,
        val portrait: String,
        val author: String,
        val authorOpenId: String,
        val isFollowing: Boolean,
        val isFriend: Boolean,
        val isAuthor: Boolean,
        val likeNum: Long,
        val content: String,
        val isLiked: Boolean,
        val repliedUserName: String?,
    ) {

        companion object {

            /**
             * Top-level comments have no replied-to user, so the last field is an empty string.
             */
            fun fromComment(comment: CommentInfo): ItemStateInfo {
                return ItemStateInfo(
                    comment.id,
                    comment.portrait,
                    comment.author,
                    comment.authorOpenId,
                    comment.isFollowing,
                    comment.isFriend,
                    comment.isAuthor,
                    comment.likeNum,
                    comment.content,
                    comment.isLiked,
                    "",
                )
            }

            /**
             * A reply carries repliedUser through, which bind passes on to setCommentReply.
             */
            fun fromReply(reply: ReplyInfo): ItemStateInfo {
                return ItemStateInfo(
                    reply.id,
                    reply.portrait,
                    reply.author,
                    reply.authorOpenId,
                    reply.isFollowing,
                    reply.isFriend,
                    reply.isAuthor,
                    reply.likeNum,
                    reply.content,
                    reply.isLiked,
                    reply.repliedUser
                )
            }
        }
    }
}
