/*
 * Shows a RecyclerView feed of DynamicInfo entries kept in one mutable list, dynamicList, which
 * every method and click handler reads and writes. Callers fill the list with setDynamics or
 * appendDynamics. Both also start launchRefresh, which fetches world and avatar details for each
 * new entry and sends them to their rows as PayloadEvent partial updates. DynamicViewHolder binds
 * a whole entry and wires the follow, like, comment, delete and report actions. Those actions
 * store a changed copy of the entry, then either notify with a typed payload or, for comment
 * likes, only update the list. Whenever a result arrives later, the row is found again by id
 * through indexOf rather than by the position it had at bind time.
 */
package com.jalrofen.together.dynamicaction.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalrofen.together.R
import com.jalrofen.together.binding.DynamicFeedItemBinding
import com.jalrofen.together.adapter.PayloadEvent
import com.jalrofen.together.dynamic.customview.CommentInputDialog
import com.jalrofen.together.dynamic.customview.CommentItemView
import com.jalrofen.together.dynamic.customview.ConfirmDialog
import com.jalrofen.together.dynamic.customview.ActionType
import com.jalrofen.together.dynamic.customview.ActionSheet
import com.jalrofen.together.dynamic.repository.CommentInfo
import com.jalrofen.together.dynamic.repository.DynamicInfo
import com.jalrofen.together.dynamic.repository.HamletRepository
import com.jalrofen.together.dynamic.repository.WorldModelStatus
import com.jalrofen.together.dynamicaction.DynamicActions
import com.jalrofen.together.dynamicaction.DynamicNavigator
import com.jalrofen.together.fragment.AvatarDetailFragment
import com.jalrofen.together.fragment.WorldDetailEntranceFragment
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FollowUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.RelativeTimeUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.autoShrink
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * The two flags gate the friend and following labels on each row and are also passed to every
 * CommentItemView. fragmentManager is used only to show CommentInputDialog. Coroutines started in
 * lifecycleOwner's lifecycleScope are cancelled when that lifecycle is destroyed.
 */
class DynamicFeedAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager,
    private val showFriendTag: Boolean = true,
    private val showFollowTag: Boolean = true,
) : RecyclerView.Adapter<DynamicFeedAdapter.DynamicViewHolder>() {

    /**
     * Entries are never mutated in place but replaced by data-class copies. Positions in this list
     * match adapter positions only while every change is followed by the matching notify call.
     */
    private val dynamicList = ArrayList<DynamicInfo>()

    /**
     * Only ids are compared, so a stale snapshot still finds its row after the entry was replaced
     * by a copy. The first match wins, and -1 means no entry has that id.
     */
    private fun indexOf(info: DynamicInfo): Int {
        for (i in dynamicList.indices) {
            if (dynamicList[i].id == info.id) return i
        }
        return -1
    }

    /**
     * Does nothing when the id is no longer listed, and sends no notify, so the caller decides how
     * the row is refreshed.
     */
    private fun replaceDynamic(info: DynamicInfo) {
        val index = indexOf(info)
        if (index in 0 until dynamicList.size) {
            dynamicList[index] = info
        }
    }

    /**
     * start and end are both inclusive. For example, appending 3 entries to 5 gives start 5 and
     * end 7, so len is 2 and positions 5, 6 and 7 are refreshed. For an empty batch end is start -
     * 1, len is -1, and 0..-1 is empty, so nothing is read.
     */
    private fun launchRefresh(start: Int, end: Int) {
        lifecycleOwner.lifecycleScope.launch {
            val len = end - start
            val range = (0..len)
            range.forEach { index ->
                val position = start + index
                // The loop itself never suspends, so every snapshot is read from the list as it
                // stood when the loop ran. Each entry then gets two independent child coroutines.
                val snapshot = dynamicList[position]

                // 子协程 1：查询 world 状态
                launch {
                    val worldId = snapshot.worldId
                    if (!worldId.isNullOrEmpty()) {
                        val world = HamletRepository.fetchWorldModel(worldId)
                        // world.first is the model and world.second its status. An UNKNOWN result
                        // is dropped, and the whole pair becomes the "world" payload that
                        // bindPayloads casts back.
                        if (world.second != WorldModelStatus.UNKNOWN) {
                            // The fetch suspends, so the list may have shifted, lost or changed
                            // this entry meanwhile. The row is looked up again by id instead of
                            // trusting position, and the entry stored there now is copied.
                            val updateIndex = indexOf(snapshot)
                            if (updateIndex >= 0) {
                                val updated = dynamicList[updateIndex].copy(
                                    worldInfo = world.first, worldStatus = world.second
                                )
                                dynamicList[updateIndex] = updated
                                // A payload routes to the three-argument onBindViewHolder, so only
                                // the world anchor is rebound. The copy stored just above is what
                                // a later full bind shows.
                                notifyItemChanged(
                                    updateIndex, PayloadEvent(
                                        "world", world
                                    )
                                )
                            }
                        }
                    }
                }

                // 子协程 2：查询头像状态
                launch {
                    val avatarId = snapshot.avatarId
                    if (!avatarId.isNullOrEmpty()) {
                        val avatar = HamletRepository.fetchAvatar(avatarId)
                        // A null avatar leaves the row as it is.
                        if (avatar != null) {
                            val updateIndex = indexOf(snapshot)
                            if (updateIndex >= 0) {
                                // The copy is taken from the entry stored now, not from snapshot,
                                // so a world result written meanwhile by the sibling coroutine is
                                // kept.
                                val updated = dynamicList[updateIndex].copy(avatarInfo = avatar)
                                dynamicList[updateIndex] = updated
                                notifyItemChanged(
                                    updateIndex, PayloadEvent(
                                        "avatar", avatar
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * New entries go after the existing ones, and only the appended range is refreshed.
     */
    fun appendDynamics(newDynamics: List<DynamicInfo>) {
        val start = dynamicList.size
        dynamicList.addAll(newDynamics)
        // The insertion is reported before launchRefresh starts, so the payload updates it
        // triggers refer to rows the RecyclerView already knows.
        notifyItemRangeInserted(start, newDynamics.size)
        launchRefresh(start, dynamicList.size - 1)
    }

    override fun getItemCount(): Int = dynamicList.size

    /**
     * The old and new lists are not compared, so the whole adapter is invalidated. Refresh
     * coroutines from an earlier call may still finish; their results land on any row with the
     * same id, or are dropped.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setDynamics(newDynamics: List<DynamicInfo>) {
        dynamicList.clear()
        dynamicList.addAll(newDynamics)
        notifyDataSetChanged()
        launchRefresh(0, dynamicList.size - 1)
    }

    /**
     * position must lie in 0..size, otherwise ArrayList.add throws IndexOutOfBoundsException. No
     * launchRefresh runs here, so the inserted entry shows only the world and avatar data it
     * already carries.
     */
    fun insertDynamic(dynamic: DynamicInfo, position: Int) {
        dynamicList.add(position, dynamic)
        notifyItemInserted(position)
        // Rebind the following items so their click listeners use the shifted positions
        notifyItemRangeChanged(position, dynamicList.size - position)
    }

    /**
     * The listeners capture position as it was at bind time and read dynamicList[position] when
     * tapped. This is why insertDynamic and removeDynamic rebind every row from the changed
     * position onward.
     */
    override fun onBindViewHolder(holder: DynamicViewHolder, position: Int) {
        val entry = dynamicList[position]
        holder.bind(entry)
        holder.binding.root.setOnClickListener {
            DynamicNavigator.openDynamicDetailByInfo(dynamicList[position])
        }
        holder.binding.likeAnimation.setOnClickListener {
            val item = dynamicList[position]
            val liked = item.isLiked
            // Toggles the stored state. For example, an unliked item with likeNum 10 becomes liked
            // with 11, and liking it back gives 10.
            val newLikes = if (!liked) item.likeNum + 1 else item.likeNum - 1
            dynamicList[position] = item.copy(isLiked = !liked, likeNum = newLikes)
            // The old count is passed because updateLikeState adds or subtracts one itself. Liking
            // at 10 shows 11, the same as the stored newLikes.
            holder.updateLikeState(!liked, item.likeNum.toInt())

            // The list and view change before the request, and the adapter passes no callback, so
            // it does not react to the request's outcome.
            DynamicActions.setDynamicLiked(item.id, !liked)
        }
    }

    /**
     * An empty payload list means a full bind. Otherwise every payload is applied in order, as
     * RecyclerView merges the payloads of changes made before the next layout pass.
     */
    override fun onBindViewHolder(holder: DynamicViewHolder, position: Int, payloads: List<Any?>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.bindPayloads(payloads)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself. There is one
        // view type, so viewType is not read.
        val binding = DynamicFeedItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DynamicViewHolder(binding)
    }

    /**
     * Does nothing when the id is absent. For example, removing index 2 from 6 entries leaves 5
     * and rebinds positions 2 to 4 (count 3), so their captured positions shift down by one.
     */
    fun removeDynamic(dynamicInfo: DynamicInfo) {
        val index = indexOf(dynamicInfo)
        if (index >= 0) {
            dynamicList.removeAt(index)
            notifyItemRemoved(index)
            notifyItemRangeChanged(index, dynamicList.size - index)
        }
    }

    /**
     * Declared inner so its handlers can reach dynamicList, indexOf and the adapter's notify
     * methods. Listeners close over the entry passed to bind, so handlers that finish later look
     * the row up by id.
     */
    inner class DynamicViewHolder(val binding: DynamicFeedItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so each optional view's visibility is set in both directions.
         * Otherwise a view would keep the state of the row it showed before.
         */
        fun bind(dynamicInfo: DynamicInfo) {
            // likeIcon shows the author's portrait as a circle, with a placeholder, and tapping it
            // opens the author's profile.
            ImageLoader.loadCircleImage(
                itemView.context,
                binding.likeIcon,
                dynamicInfo.authorPortrait,
                R.drawable.avatar_placeholder
            )
            binding.timeText.typeface = TypefaceUtil.getSemiboldTypeface()
            binding.timeText.text = dynamicInfo.authorName
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time. The size is set on every bind before autoShrink.
            binding.timeText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, itemView.resources.getDimension(R.dimen.font_size_5)
            )
            binding.timeText.autoShrink()
            // Friendship takes priority: a friend shows at most the friend label, and a non-friend
            // shows the following label only when isFollowing and showFollowTag are both true.
            if (dynamicInfo.isFriend) {
                binding.friendLabel.isVisible = showFriendTag
                binding.followingLabel.isVisible = false
            } else {
                binding.friendLabel.isVisible = false
                binding.followingLabel.isVisible = dynamicInfo.isFollowing && showFollowTag
            }
            // commentCountText acts as the follow button. It is hidden for the viewer's own posts
            // and for authors already followed.
            if (dynamicInfo.isFollowing || dynamicInfo.isSelf) {
                binding.commentCountText.isVisible = false
            } else {
                binding.commentCountText.isVisible = true
                binding.commentCountText.setOnClickListener {
                    val followUtil = FollowUtil(itemView.context)
                    followUtil.follow(
                        false,
                        dynamicInfo.authorOpenId, dynamicInfo.authorName, "", -1, -1
                    ) {
                        // The callback arrives later. The row is found again by id, its current
                        // entry is copied, and only the follow views are refreshed through the
                        // "follow" payload.
                        if (it) {
                            val updateIndex = indexOf(dynamicInfo)
                            if (updateIndex >= 0) {
                                val updated = dynamicList[updateIndex].copy(isFollowing = true)
                                // The "follow" payload carries the updated entry. bindFollowState
                                // then hides the button and shows the following label unless the
                                // author is a friend.
                                replaceDynamic(updated)
                                notifyItemChanged(
                                    updateIndex, PayloadEvent(
                                        "follow", updated
                                    )
                                )
                            }
                        }
                    }
                }
                // When isMyFollower is set, the button text reads follow_each_other instead of
                // follow.
                if (dynamicInfo.isMyFollower) {
                    binding.commentCountText.text =
                        itemView.resources.getString(R.string.follow_each_other)
                } else {
                    binding.commentCountText.text = itemView.resources.getString(R.string.follow)
                }
            }

            bindComments(dynamicInfo)

            // shareCountText shows the publish time, formatted relative to now.
            binding.shareCountText.text = RelativeTimeUtil.formatRelativeTime(dynamicInfo.publishTime)
            binding.contentText.text = dynamicInfo.content
            binding.contentText.isVisible = dynamicInfo.content.isNotEmpty()
            binding.feedImageView.isGone = dynamicInfo.images.isEmpty()
            // setImages runs in a message posted to the view's queue after bind returns, using the
            // image list captured from this bind's entry.
            binding.feedImageView.post {
                binding.feedImageView.setImages(dynamicInfo.images)
            }
            binding.topicListView.isGone = dynamicInfo.topics.isEmpty()
            binding.topicListView.setTopics(dynamicInfo.topics)
            binding.likeCountText.text = CommonUtil.formatCount(dynamicInfo.likeNum.toInt())
            if (dynamicInfo.isLiked) {
                binding.likeAnimation.setAnimation("lottie_dynamic_like.zip")
            } else {
                binding.likeAnimation.setAnimation("lottie_dynamic_unlike.zip")
            }
            // Setting progress to 1.0 shows the animation's last frame without playing it. The
            // animation plays only on a tap, in updateLikeState.
            binding.likeAnimation.setProgress(1.0f)
            binding.likeIcon.setOnClickListener {
                ProfileNavigator.showProfile(dynamicInfo.authorOpenId)
            }

            // Only two comments are shown inline. For example, commentNum 3 shows bottomLayout and
            // 2 hides it.
            binding.bottomLayout.isVisible = dynamicInfo.commentNum > 2

            if (!dynamicInfo.emptyWorld()) {
                binding.worldAnchorView.isVisible = true
                binding.worldAnchorView.bindStatus(
                    dynamicInfo.worldInfo,
                    dynamicInfo.worldStatus ?: WorldModelStatus.UNKNOWN
                ) {
                    WorldDetailEntranceFragment.launch(it)
                }
            } else {
                binding.worldAnchorView.isVisible = false
            }
            if (dynamicInfo.avatarInfo != null) {
                binding.avatarAnchorView.isVisible = true
                // The click lambda reads avatarInfo from the same bound entry again at tap time.
                binding.avatarAnchorView.bind(dynamicInfo.avatarInfo!!) {
                    AvatarDetailFragment.startWithAvatarIdAndFlags(
                        dynamicInfo.avatarInfo!!.avatar_id, false, false
                    )
                }
            } else {
                binding.avatarAnchorView.isGone = true
            }
            binding.moreIcon.setOnClickListener {
                // The menu offers DELETE for the viewer's own post and REPORT for anyone else's.
                // Its callback follows the same split.
                val actionMenu = ActionSheet()
                actionMenu.show(
                    if (dynamicInfo.isSelf) ActionType.DELETE
                    else ActionType.REPORT
                ) {
                    if (dynamicInfo.isSelf) {
                        ConfirmDialog(itemView.context, ConfirmDialog.ConfirmTarget.DYNAMIC, {
                            // The row is looked up again when the dialog is confirmed. If it is
                            // already gone, neither the delete request nor the local removal
                            // happens. Both run together, without waiting for the request's
                            // result.
                            val index = indexOf(dynamicInfo)
                            if (index >= 0) {
                                DynamicActions.deleteDynamic(dynamicInfo.id)
                                removeDynamic(dynamicInfo)
                            }
                        }).show()
                    } else {
                        DynamicNavigator.openReportDynamic(dynamicInfo.id, dynamicInfo.authorOpenId)
                    }
                }
            }
            binding.commentIcon.setOnClickListener {
                val dialog = CommentInputDialog()
                dialog.showInput(
                    fragmentManager, itemView.resources.getString(R.string.feeds_tipsPublishComment), true
                ) { text ->
                    DynamicActions.publishComment(dynamicInfo.id, text) { success, commentId ->
                        if (success) {
                            // A null commentId from the callback becomes an empty string.
                            val newComment = CommentInfo.createLocal(
                                commentId ?: "", dynamicInfo.id, text, dynamicInfo.isAuthor
                            )
                            // The new comment goes first and the list is cut back to two. For
                            // example, [a, b] plus c becomes [c, a], while commentNum rises by one
                            // to count the hidden one. The row's current entry is the base, so an
                            // earlier comment, like or fetched detail is kept.
                            val current = dynamicList.getOrNull(indexOf(dynamicInfo)) ?: dynamicInfo
                            val newList = current.comments.toMutableList()
                            newList.add(0, newComment)
                            val copy = newList.subList(0, min(2, newList.size))
                            val newInfo = current.copy(
                                comments = copy, commentNum = current.commentNum + 1
                            )
                            replaceDynamic(newInfo)
                            // The "comments" payload rebinds only the comment area and the count
                            // in titleText, through bindComments.
                            notifyItemChanged(
                                indexOf(dynamicInfo), PayloadEvent(
                                    "comments", newInfo
                                )
                            )
                        }
                    }
                }
            }
        }

        /**
         * Shared by the full bind and the "comments" payload. tagLayout is cleared and rebuilt
         * with one CommentItemView per comment, and infoLayout is hidden when there are none.
         */
        private fun bindComments(dynamicInfo: DynamicInfo) {
            binding.titleText.text = CommonUtil.formatCount(dynamicInfo.commentNum.toInt())
            if (dynamicInfo.comments.isEmpty()) {
                binding.tagLayout.removeAllViews()
                binding.infoLayout.visibility = View.GONE
            } else {
                binding.infoLayout.visibility = View.VISIBLE
                binding.tagLayout.removeAllViews()
                dynamicInfo.comments.forEachIndexed { index, commentInfo ->
                    val commentItemView = CommentItemView(itemView.context)
                    commentItemView.bind(
                        CommentItemView.ItemStateInfo.fromComment(commentInfo),
                        true,
                        showFriendTag,
                        showFollowTag
                    )
                    // Only the stored list is updated here, with no notify; the tapped view is
                    // assumed to show the new like state already. The copy is built from the
                    // row's current entry in dynamicList, so earlier likes are kept.
                    commentItemView.likeClick = { isLike ->
                        DynamicActions.setCommentLiked(commentInfo.id, isLike)
                        val current = dynamicList.getOrNull(indexOf(dynamicInfo)) ?: dynamicInfo
                        val newComments = current.comments.map {
                            if (it.id != commentInfo.id) it
                            else it.copy(isLiked = isLike, likeNum = if (isLike) it.likeNum + 1 else it.likeNum - 1)
                        }
                        replaceDynamic(current.copy(comments = newComments))
                    }
                    // Tapping a comment opens the dynamic's detail by id, with that comment's id.
                    commentItemView.setOnClickListener { v ->
                        DynamicNavigator.openDynamicDetailById(
                            dynamicInfo.id,
                            commentInfo.id,
                            true
                        )
                    }
                    // Returning true consumes the long press, so the normal click listener does
                    // not also fire.
                    commentItemView.setOnLongClickListener { v ->
                        val actionMenu = ActionSheet()
                        actionMenu.show(
                            if (commentInfo.isSelf) ActionType.DELETE
                            else ActionType.REPORT
                        ) {
                            if (commentInfo.isSelf) {
                                ConfirmDialog(commentItemView.context, ConfirmDialog.ConfirmTarget.COMMENT, {
                                    // Only the delete request is sent here; dynamicList and the
                                    // row are not changed in this callback.
                                    DynamicActions.deleteComment(commentInfo.id)
                                }).show()
                            } else {
                                DynamicNavigator.openReportComment(commentInfo.id, commentInfo.authorOpenId)
                            }
                        }
                        true
                    }
                    binding.tagLayout.addView(commentItemView)
                }
            }
        }

        /**
         * count is the like count before the toggle, and one is added or removed here. For
         * example, unliking at 11 shows 10. The animation that matches the new state is played
         * from its start.
         */
        fun updateLikeState(isLike: Boolean, count: Int) {
            if (isLike) {
                binding.likeAnimation.setAnimation("lottie_dynamic_like.zip")
                binding.likeAnimation.playAnimation()
                binding.likeCountText.text = CommonUtil.formatCount(count + 1)
            } else {
                binding.likeAnimation.setAnimation("lottie_dynamic_unlike.zip")
                binding.likeAnimation.playAnimation()
                binding.likeCountText.text = CommonUtil.formatCount(count - 1)
            }
        }

        /**
         * The type strings here must match those sent by launchRefresh, the follow callback and
         * the comment callback. Each payload in the list is applied in turn; an unknown type or a
         * non-PayloadEvent payload changes nothing.
         */
        fun bindPayloads(payloads: List<Any?>) {
            for (payload in payloads) {
                if (payload is PayloadEvent) {
                    when (payload.type) {
                        "world" -> {
                            // The anchor is shown unconditionally because launchRefresh sends this
                            // payload only for a status other than UNKNOWN.
                            binding.worldAnchorView.isVisible = true
                            // The cast relies on launchRefresh sending, unchanged, the Pair it got
                            // from fetchWorldModel.
                            val pair = payload.payload as Pair<WorldModel, WorldModelStatus>
                            binding.worldAnchorView.bindStatus(
                                pair.first, pair.second
                            ) {
                                WorldDetailEntranceFragment.launch(it)
                            }
                        }

                        "avatar" -> {
                            // Only a non-null avatar is ever sent with this type, so the anchor is
                            // always made visible.
                            binding.avatarAnchorView.isVisible = true
                            val avatar = payload.payload as Avatar
                            binding.avatarAnchorView.bind(avatar) {
                                AvatarDetailFragment.startWithAvatarIdAndFlags(
                                    it.avatar_id, false, false
                                )
                            }
                        }

                        "comments" -> {
                            val dynamicInfo = payload.payload as DynamicInfo
                            bindComments(dynamicInfo)
                        }

                        "follow" -> {
                            val dynamicInfo = payload.payload as DynamicInfo
                            bindFollowState(dynamicInfo)
                        }
                    }
                }
            }
        }

        /**
         * Touches only the follow views. After a successful follow, isFollowing is true, so the
         * button hides and the following label shows unless the author is a friend.
         */
        private fun bindFollowState(dynamicInfo: DynamicInfo) {
            binding.followingLabel.isVisible = dynamicInfo.isFollowing && !dynamicInfo.isFriend
            binding.commentCountText.isVisible = !dynamicInfo.isFollowing
        }
    }
}
