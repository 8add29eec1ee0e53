/*
 * Builds NoticeDialog popups for follow and friend notifications and wires their buttons to
 * follow, accept, reject and chat actions. Each public create method branches on
 * notification.sub_type, fills a ConfirmDialogBuilder from the notification's source profile, and
 * returns the built dialog, or null for an unknown sub_type. Click handlers capture the dialog
 * and, once a follow or network callback returns, either dismiss it or restyle its actionButton in
 * place to show the new state. UnityActivity.isForeground is read both when a dialog is built and
 * when it is clicked: when true, dialogs are dismissed after actions and icon taps open nothing;
 * when false, the dialog stays up and is updated.
 */
package com.jalrofen.together.notice

import android.app.Activity
import android.view.View
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.fragment.notification.FansNotificationFragment
import com.jalrofen.together.fragment.notification.FriendApplyNotificationFragment
import com.jalrofen.together.im.IM
import com.jalrofen.together.model.FriendContent
import com.jalrofen.together.model.Notification
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.FollowUtil
import com.jalrofen.together.util.FragmentShellProxy
import com.jalrofen.together.util.FriendManager
import com.jalrofen.together.util.JsonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.view.dialog.NoticeDialog

/**
 * Holds no fields of its own; each dialog's state travels through the notification, FriendContent
 * and dialog values captured by the listener lambdas.
 */
object NotificationDialogFactory {
    /**
     * 关注创建弹窗
     * sub_type 3001 / 3002, icon click ->jump fans
     */
    fun createFollowDialog(activity: Activity, notification: Notification): NoticeDialog? {
        // Stays null when sub_type matches no branch, so callers must handle a null return.
        var dialog: NoticeDialog? = null
        when (notification.sub_type) {
            3001 -> {
                // isForeground is passed in here, so the dialog's look is fixed by the foreground
                // state at build time.
                val builder = NoticeDialog.ConfirmDialogBuilder(activity, UnityActivity.isForeground)
                builder.setAvatarUrl(notification.source.head_portrait_url)
                builder.setNickName(notification.source.nick_name)
                builder.setTitle(activity.getString(R.string.NewFollower))
                // For 3001 the button is active and styled white on shape_notice_btn_bg; a
                // successful follow later restyles it to match the 3002 look.
                builder.setPositiveButton(true, activity.getString(R.string.follow))
                builder.setButtonStyle(
                    activity.resources.getColor(R.color.white),
                    R.drawable.shape_notice_btn_bg
                )
                dialog = builder.build()
                // The lambda captures the dialog variable, which build() has already assigned
                // before the listener is attached.
                dialog!!.setOnPositiveClickListener { v ->
                    onFollowButtonClick(
                        activity,
                        notification,
                        dialog,
                        v
                    )
                }
                // Tapping the content area leads to the fans list, and only when not in the
                // foreground.
                dialog.setOnContentClickListener { v -> onFansIconClick(activity, v) }
            }
            3002 -> {
                val builder = NoticeDialog.ConfirmDialogBuilder(activity, UnityActivity.isForeground)
                builder.setAvatarUrl(notification.source.head_portrait_url)
                builder.setNickName(notification.source.nick_name)
                builder.setTitle(activity.getString(R.string.NewFollower))
                // The button label resource depends on isForeground at build time.
                builder.setPositiveButton(
                    true,
                    activity.getString(if (UnityActivity.isForeground) 2131887432 else R.string.Following)
                )
                // These colours and background match the success state set in onFollowButtonClick.
                // No positive click listener is attached for 3002, so the button has no action
                // here.
                builder.setButtonStyle(
                    activity.resources.getColor(R.color.color_bf8a48),
                    R.drawable.shape_notice_btn_unable_bg
                )
                dialog = builder.build()
                dialog!!.setOnContentClickListener { v -> onFollowIconClick(activity, v) }
            }
            else -> HamletLogUtil.e("hamlet:NoticeDialogFactory", "can not find follow sub_type")
        }
        return dialog
    }

    /**
     * Sends a follow request for the notification's source user and updates or dismisses the
     * dialog when FollowUtil reports back.
     */
    private fun onFollowButtonClick(
        activity: Activity,
        notification: Notification,
        dialog: NoticeDialog?,
        v: View
    ) {
        val followUtil = FollowUtil(activity)
        // The fifth argument is 1 when notification.relation.is_my_follower is true, otherwise 0.
        followUtil.follow(
            false, notification.source.openid,
            notification.source.nick_name, "", if (notification.relation.is_my_follower) 1 else 0,
            1,
            object : FollowUtil.FollowResultListener {
                override fun onResult(success: Boolean) {
                    // In the foreground the dialog is dismissed whether or not the follow
                    // succeeded.
                    if (UnityActivity.isForeground) {
                        dialog!!.dismiss()
                    }
                    // On success the button gets the disabled Following look and isEnabled is set
                    // to false, so a second tap cannot send another follow.
                    if (success) {
                        dialog!!.actionButton.setBackgroundResource(R.drawable.shape_notice_btn_unable_bg)
                        dialog.actionButton
                            .setTextColor(activity.resources.getColor(R.color.color_bf8a48))
                        dialog.actionButton.setText(R.string.Following)
                        dialog.actionButton.isEnabled = false
                    }
                }
            })
    }

    /**
     * Opens FansNotificationFragment through FragmentShellProxy only when not in the foreground;
     * in the foreground the tap does nothing.
     */
    private fun onFansIconClick(activity: Activity, v: View) {
        if (!UnityActivity.isForeground) {
            FragmentShellProxy.startInContext(
                activity,
                FansNotificationFragment::class.java,
                null,
                false,
                false
            )
        }
    }

    /**
     * Leads to the same fans screen as onFansIconClick, under the same foreground condition.
     */
    private fun onFollowIconClick(activity: Activity, v: View) {
        if (!UnityActivity.isForeground) {
            FragmentShellProxy.startInContext(
                activity,
                FansNotificationFragment::class.java,
                null,
                false,
                false
            )
        }
    }

    /**
     * 好友创建弹窗
     * sub_type 1001 / 1002, icon click ->jump friend apply list
     */
    fun createFriendDialog(activity: Activity, notification: Notification): NoticeDialog? {
        // content is a JSON string decoded into FriendContent before the sub_type switch, so it
        // runs even for unknown sub_types; the cast throws if the decode yields null or another
        // type.
        val friendContent = JsonUtil.decodeJsonType(
            notification.content,
            FriendContent::class.java
        ) as FriendContent
        var dialog: NoticeDialog? = null
        when (notification.sub_type) {
            1001 -> {
                val builder = NoticeDialog.ConfirmDialogBuilder(activity, UnityActivity.isForeground)
                builder.setAvatarUrl(notification.source.head_portrait_url)
                builder.setNickName(notification.source.nick_name)
                builder.setTitle(activity.getString(R.string.NewAddFriend))
                val messageArrayList = friendContent.messages
                var message = ""
                // Only the first message is shown, and only when not in the foreground; for
                // messages ["hi", "there"] this gives "hi". Otherwise the message stays empty.
                if (!UnityActivity.isForeground && messageArrayList != null && messageArrayList
                        .isNotEmpty()
                ) {
                    message = messageArrayList[0]
                }
                builder.setMessage(message)
                // A null from_room becomes an empty room name.
                builder.setRoomName(if (friendContent.from_room != null) friendContent.from_room else "")
                builder.setNegativeButton(
                    true,
                    activity.getString(R.string.NoticeReject)
                )
                builder.setPositiveButton(
                    true,
                    activity.getString(R.string.NoticeAccept)
                )
                builder.setButtonStyle(
                    activity.resources.getColor(R.color.white),
                    R.drawable.shape_notice_btn_bg
                )
                dialog = builder.build()
                // Reject and accept share this friendContent instance, so an apply_status change
                // made by accept is seen on the next tap.
                dialog!!.setOnNegativeClickListener { v ->
                    onRejectClick(
                        notification,
                        dialog,
                        activity,
                        v
                    )
                }
                dialog.setOnPositiveClickListener { v ->
                    onAcceptClick(
                        friendContent,
                        notification,
                        dialog,
                        activity,
                        v
                    )
                }
                dialog.setOnContentClickListener { v -> onFriendApplyIconClick(activity, v) }
            }
            1002 -> {
                // The friendship is reported to FriendManager as soon as the dialog is built,
                // before any user action and whether or not the caller shows it.
                FriendManager.onBecomeFriendEvent(
                    notification.source.openid,
                    notification.source.user_id
                )
                val builder = NoticeDialog.ConfirmDialogBuilder(activity, UnityActivity.isForeground)
                builder.setAvatarUrl(notification.source.head_portrait_url)
                builder.setNickName(notification.source.nick_name)
                builder.setTitle(activity.getString(R.string.NewFriend))
                val messages = friendContent.messages
                var message = ""
                if (!UnityActivity.isForeground && messages != null && messages.isNotEmpty()) {
                    // Here the last message is used; for ["hi", "there"] this gives "there".
                    message = messages[messages.size - 1]
                }
                builder.setMessage(message)
                builder.setRoomName(if (friendContent.from_room != null) friendContent.from_room else "")
                builder.setPositiveButton(
                    true,
                    activity.getString(R.string.NoticeMessage)
                )
                builder.setButtonStyle(
                    activity.resources.getColor(R.color.color_bf8a48),
                    R.drawable.shape_notice_btn_unable_bg
                )
                dialog = builder.build()
                // For 1002 the single button opens a chat with the source user.
                dialog!!.setOnPositiveClickListener { v ->
                    onMessageClick(
                        activity,
                        notification,
                        dialog,
                        v
                    )
                }
                dialog.setOnContentClickListener { v -> onFriendIconClick(activity, v) }
            }
            else -> HamletLogUtil.e("hamlet:NoticeDialogFactory", "can not find friend sub_type")
        }
        return dialog
    }

    /**
     * Sends a decline for notification.global_id and, on success, turns the button into a disabled
     * rejected marker.
     */
    private fun onRejectClick(
        notification: Notification,
        dialog: NoticeDialog?,
        activity: Activity,
        view: View
    ) {
        // The request is asynchronous; the foreground dismiss below runs right after sending,
        // without waiting for the result.
        HamletApi.postNotice(notification.global_id, "decline", 1, object : ResultCallback<Any?> {
            override fun onFailure(data: Any?, code: Int, msg: String?) {
                HamletLogUtil.e("hamlet:NoticeDialogFactory", "reject friend apply fail")
            }

            // Hides statusView and shows actionButton instead; statusView must be non-null, or the
            // !! throws.
            override fun onSuccess(data: Any?, code: Int, msg: String?) {
                dialog!!.statusView!!.visibility = View.INVISIBLE
                dialog.actionButton.visibility = View.VISIBLE
                dialog.actionButton.setText(R.string.NoticeRejected)
                dialog.actionButton
                    .setTextColor(activity.resources.getColor(R.color.text_99999E))
                dialog.actionButton
                    .setBackgroundResource(R.drawable.shape_notice_btn_disable_bg)
                dialog.actionButton.isEnabled = false
            }
        })
        if (UnityActivity.isForeground) {
            dialog!!.dismiss()
        }
    }

    /**
     * Acts on friendContent.apply_status: "pending" sends an accept request, "accepted" dismisses
     * the dialog and opens a chat, and any other status ignores the tap.
     */
    private fun onAcceptClick(
        friendContent: FriendContent,
        notification: Notification,
        dialog: NoticeDialog?,
        activity: Activity,
        view: View
    ) {
        val status = friendContent.apply_status
        if (status == "pending") {
            HamletApi.postNotice(
                notification.global_id,
                "accept_by_push",
                1,
                object : ResultCallback<Any?> {
                    override fun onFailure(data: Any?, code: Int, msg: String?) {
                        HamletLogUtil.e("hamlet:NoticeDialogFactory", "accept friend apply fail")
                    }

                    override fun onSuccess(data: Any?, code: Int, msg: String?) {
                        // The friendship is registered locally only after the server accepts.
                        FriendManager.onBecomeFriend(
                            notification.source.openid, notification.source.user_id
                        )
                        // In the foreground the dialog just closes and apply_status is left
                        // unchanged. Otherwise the button becomes a message button.
                        if (UnityActivity.isForeground) {
                            dialog!!.dismiss()
                        } else {
                            dialog!!.statusView!!.visibility = View.INVISIBLE
                            dialog.actionButton.visibility = View.VISIBLE
                            dialog.actionButton.setText(R.string.NoticeMessage)
                            dialog.actionButton
                                .setTextColor(activity.resources.getColor(R.color.color_bf8a48))
                            dialog.actionButton
                                .setBackgroundResource(R.drawable.shape_notice_btn_unable_bg)
                            // Moving to "accepted" makes the next tap on the same positive button
                            // take the chat branch. For example, a pending application goes to
                            // accepted after the first tap, and the second tap opens the chat.
                            friendContent.apply_status = "accepted"
                        }
                    }
                })
        } else if (status == "accepted") {
            // The dialog is dismissed before the chat is started.
            dialog!!.dismiss()
            IM.startChat(activity, notification.source.user_id)
        }
    }

    /**
     * Opens the friend apply list through FragmentShellProxy, only when not in the foreground.
     */
    private fun onFriendApplyIconClick(activity: Activity, v: View) {
        if (!UnityActivity.isForeground) {
            FragmentShellProxy.startInContext(
                activity,
                FriendApplyNotificationFragment::class.java,
                null,
                false,
                false
            )
        }
    }

    /**
     * Starts a chat with the source user and then dismisses the dialog.
     */
    private fun onMessageClick(
        activity: Activity,
        notification: Notification,
        dialog: NoticeDialog?,
        view: View
    ) {
        IM.startChat(activity, notification.source.user_id)
        dialog!!.dismiss()
    }

    /**
     * Leads to the same FriendApplyNotificationFragment as onFriendApplyIconClick, under the same
     * foreground condition.
     */
    private fun onFriendIconClick(activity: Activity, v: View) {
        if (!UnityActivity.isForeground) {
            FragmentShellProxy.startInContext(
                activity,
                FriendApplyNotificationFragment::class.java,
                null,
                false,
                false
            )
        }
    }
}
