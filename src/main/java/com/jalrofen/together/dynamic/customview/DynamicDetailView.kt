/*
 * Fills the header of a dynamic's detail page from a DynamicInfo: its text, images, topics,
 * view/time/comment labels, the optional avatar and world cards, and the more-menu action. Each
 * section is shown or hidden by whether its data is present, and both branches set visibility
 * explicitly, so binding a different DynamicInfo resets what the earlier one showed. The more
 * button opens an action sheet whose action depends on isSelf: the owner gets a confirmed deletion
 * that also posts a DeleteDynamicEvent on the default EventBus, and anyone else goes to the report
 * screen.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.ttgame.main.R
import com.jalrofen.together.binding.DynamicDetailBinding
import com.jalrofen.together.dynamic.fragment.DeleteDynamicEvent
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.WorldModelStatus
import com.jalrofen.together.dynamicaction.DynamicActions
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.fragment.AvatarDetailFragment
import com.jalrofen.together.fragment.WorldDetailEntranceFragment
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.RelativeTimeUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.resource.StarlingUtil
import org.greenrobot.eventbus.EventBus

class DynamicDetailView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) :
    FrameLayout(context, attr, defStyleAttr, defStyleRes) {
    private val binding: DynamicDetailBinding =
        DynamicDetailBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(dynamicInfo: DynamicInfo) {
        with(binding) {
            infoLayout.visibility = View.VISIBLE
            // Empty content hides the text view entirely rather than leaving a blank line.
            if (dynamicInfo.content.isEmpty()) {
                binding.contentText.visibility = View.GONE
            } else {
                binding.contentText.visibility = View.VISIBLE
                binding.contentText.text = dynamicInfo.content
            }

            if (dynamicInfo.images.isNotEmpty()) {
                imageContainer.visibility = View.VISIBLE
                // Old images are removed first, and bindImages runs later from the view's message
                // queue instead of inline during bind.
                imageContainer.removeAllViews()
                imageContainer.post {
                    bindImages(binding, dynamicInfo)
                }
            } else {
                imageContainer.visibility = View.GONE
            }

            if (dynamicInfo.topics.isNotEmpty()) {
                topicsView.visibility = View.VISIBLE
                topicsView.setTopics(dynamicInfo.topics)
            } else {
                topicsView.visibility = View.GONE
            }

            commentCountText.typeface = TypefaceUtil.getSemiboldTypeface()

            // The template gets two values: "amount" is the formatted count and "num" is the raw
            // Long.
            viewCountText.text = StarlingUtil.getContextStringWithArgs(
                context,
                R.string.detail_view_count_text,
                mapOf(
                    "amount" to CommonUtil.formatCount(dynamicInfo.viewNum.toInt()),
                    "num" to dynamicInfo.viewNum
                )
            )
            timeText.text = StarlingUtil.getContextStringWithArgs(
                context,
                R.string.detail_publish_time_text,
                mapOf("date" to RelativeTimeUtil.formatRelativeTime(dynamicInfo.publishTime))
            )
            commentCountText.text = StarlingUtil.getContextStringWithArgs(
                context,
                R.string.detail_comment_header,
                mapOf("amount" to dynamicInfo.commentNum)
            )
            // The empty-comments hint appears only when commentNum is exactly 0.
            noCommentHint.visibility = if (dynamicInfo.commentNum == 0L) View.VISIBLE else View.GONE

            if (dynamicInfo.avatarInfo != null) {
                avatarView.visibility = View.VISIBLE
                // A click opens the avatar detail for avatar_id, with both flags passed as false.
                avatarView.bind(dynamicInfo.avatarInfo) {
                    AvatarDetailFragment.startWithAvatarIdAndFlags(dynamicInfo.avatarInfo.avatar_id, false, false)
                }
            } else {
                avatarView.visibility = View.GONE
            }

            // The card shows when either the world info or the status is present. A missing status
            // becomes UNKNOWN, and worldInfo may still be null when it reaches bindStatus.
            if (dynamicInfo.worldInfo != null || dynamicInfo.worldStatus != null) {
                worldAnchor.visibility = View.VISIBLE
                worldAnchor.bindStatus(dynamicInfo.worldInfo, dynamicInfo.worldStatus ?: WorldModelStatus.UNKNOWN) {
                    WorldDetailEntranceFragment.launch(it)
                }
            } else {
                worldAnchor.visibility = View.GONE
            }

            // The listener uses the dynamicInfo captured at this bind, so a later bind replaces it
            // with the new item's id and ownership.
            moreButton.setOnClickListener {
                ActionSheet().show(
                    type = if (dynamicInfo.isSelf) ActionType.DELETE else ActionType.REPORT,
                    click = {
                        if (dynamicInfo.isSelf) {
                            // The delete request and the event are sent only after the user
                            // confirms. The event carries the whole DynamicInfo for subscribers.
                            ConfirmDialog(context, ConfirmDialog.ConfirmTarget.DYNAMIC) {
                                DynamicActions.deleteDynamic(dynamicInfo.id)
                                EventBus.getDefault().post(DeleteDynamicEvent(dynamicInfo))
                            }.show()
                        } else {
                            DynamicNavigator.openReportDynamic(
                                dynamicInfo.id,
                                dynamicInfo.authorOpenId
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * This is called from the posted runnable, so the images are set after the removeAllViews
     * above.
     */
    private fun bindImages(binding: DynamicDetailBinding, dynamicInfo: DynamicInfo) {
        binding.imageContainer.setImages(dynamicInfo.images)
    }
}
