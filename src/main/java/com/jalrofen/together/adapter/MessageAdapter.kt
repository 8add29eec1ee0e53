/*
 * Shows a user's notifications about likes, comments and replies on their dynamics, one row per
 * DynamicMessageInfo. setMessages either replaces the list or appends a page. Each bind fills the
 * row from the message: the action text chosen by type, the original content's text, image and
 * comment, and the new comment. Tapping a row opens the original dynamic, and tapping the avatar
 * opens the author's profile. For comments and replies, a reply link opens one shared input
 * dialog, and the text submitted there is published as a reply to that origin.
 */
package com.jalrofen.together.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.binding.UserInfoBinding
import com.jalrofen.together.dynamic.customview.CommentInputDialog
import com.jalrofen.together.dynamic.repository.DynamicMessageInfo
import com.jalrofen.together.dynamic.repository.DynamicMessageType
import com.jalrofen.together.dynamicaction.DynamicActions
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.RelativeTimeUtil
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.util.TypefaceUtil

class MessageAdapter(
    private val fragmentManager: FragmentManager,
) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    private var messages = arrayListOf<DynamicMessageInfo>()
    /**
     * Created on the first reply tap and then reused by every row, so the adapter holds at most
     * one input dialog.
     */
    private val commentDialog by lazy {
        CommentInputDialog()
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val binding =
            UserInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MessageViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setMessages(newMessages: List<DynamicMessageInfo>, isRefresh: Boolean = false) {
        // A refresh drops the old rows; otherwise the page is appended: with 10 rows and 5 new
        // ones, the insert covers indexes 10 to 14.
        if (isRefresh) {
            this.messages.clear()
            this.messages.addAll(newMessages)
            notifyDataSetChanged()
        } else {
            val index = this.messages.size
            this.messages.addAll(newMessages)
            notifyItemRangeInserted(index, newMessages.size)
        }
    }


    inner class MessageViewHolder(private val binding: UserInfoBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(messageInfo: DynamicMessageInfo) {
            // Each view below is set on every bind, with both its visible and gone cases, so a
            // recycled row keeps nothing from the message it showed before.
            binding.nameText.typeface = TypefaceUtil.getSemiboldTypeface()
            binding.nameText.text = messageInfo.authorName
            ImageLoader.loadCircleImage(
                itemView.context,
                binding.image,
                messageInfo.authorPortrait,
                R.drawable.icon_avatar_placeholder
            )
            binding.image.setOnClickListener {
                ProfileNavigator.showProfile(messageInfo.authorOpenId)
            }
            binding.firstText.text =
                itemView.context.getString(
                    when (messageInfo.type) {
                        DynamicMessageType.LIKE_COMMENT -> R.string.user_like_your_dynamic_comment
                        DynamicMessageType.LIKE_REPLY -> R.string.user_like_your_dynamic_comment_reply
                        DynamicMessageType.LIKE_DYNAMIC -> R.string.user_like_your_dynamic_info
                        DynamicMessageType.COMMENT -> R.string.user_comment_your_dynamic_info
                        DynamicMessageType.REPLY -> R.string.user_reply_your_dynamic_comment
                    }
                )
            binding.timeText.text = RelativeTimeUtil.formatRelativeTime(messageInfo.time)
            binding.countText.setOnClickListener {
                // The hint names the author being replied to. The submitted content is published
                // against this message's origin dynamic, comment and reply ids.
                commentDialog.showInput(
                    fragmentManager,
                    StarlingUtil.getContextStringWithArgs(
                        itemView.context,
                        R.string.comment_input_hint_reply,
                        mapOf("userName" to messageInfo.authorName)
                    ),
                    clearOnShow = true
                ) {content ->
                    DynamicActions.publishReply(
                        messageInfo.originDynamicId,
                        messageInfo.originCommentId,
                        messageInfo.originReplyId,
                        content
                    )
                }
            }
            // The reply link shows for COMMENT and REPLY messages and is hidden for the three like
            // types.
            binding.countText.visibility = when (messageInfo.type) {
                DynamicMessageType.COMMENT, DynamicMessageType.REPLY -> View.VISIBLE
                else -> View.GONE
            }
            // A deleted dynamic shows the deleted label in place of its text. The status line is
            // hidden only when the text is empty and the dynamic is not deleted.
            binding.statusText.text =  if (!messageInfo.isDynamicDelete) {
                messageInfo.originDynamic
            } else {
                itemView.resources.getText(R.string.deleted)
            }
            binding.statusText.visibility = if (messageInfo.originDynamic.isEmpty() && !messageInfo.isDynamicDelete) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Dark text when there is no origin comment, white otherwise.
            binding.statusText.setTextColor(itemView.resources.getColor(if (messageInfo.originComment.isNullOrEmpty()) R.color.color_454545 else R.color.color_ffffff, null))
            // The start margin is zero only when there is neither an origin comment nor an origin
            // image; otherwise it uses the d_m dimension.
            binding.statusText.updateLayoutParams<ConstraintLayout.LayoutParams> { marginStart = if (messageInfo.originComment.isNullOrEmpty() && messageInfo.originImage.isNullOrEmpty()) 0 else itemView.resources.getDimension(R.dimen.d_m).toInt() }
            ImageLoader.loadImage(itemView.context, binding.avatar, messageInfo.originImage)
            binding.avatar.visibility = if (messageInfo.originImage.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.subText.text = messageInfo.originComment
            binding.subText.visibility = if (messageInfo.originComment.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.infoText.text = messageInfo.newComment
            binding.infoText.visibility = if (messageInfo.newComment.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The divider shows only when there is an origin comment and no origin image.
            binding.divider.visibility = if (messageInfo.originImage.isNullOrEmpty() && messageInfo.originComment.isNotEmpty()) View.VISIBLE else View.GONE

            // Opens the original dynamic's detail by its id and passes the origin comment id as
            // well.
            binding.root.setOnClickListener {
                DynamicNavigator.openDynamicDetailById(messageInfo.originDynamicId, messageInfo.originCommentId)
            }
        }
    }
}
