/*
 * Turns incoming IM messages into queued notice dialogs. showNoticeForMessage and handleRoomInvite
 * are the entry points; each filters the message, fetches a user's info through UserInfoManager's
 * callback and hands it to a private builder that queues a Notice with NoticeManager. Each Notice
 * builds its NoticeDialog in createDialog, so UnityActivity.isForeground is read again when the
 * dialog is built, not only when the message arrived. Room invites also pass through InviteCache
 * and end in HamletApi.respondToInvite or GameController.enterInviteRoom, depending on the user's
 * role and the invite status.
 */
package com.jalrofen.together.notice

import android.app.Activity
import android.text.TextUtils
import android.view.View

import com.bytedance.im.core.model.Message
import com.jalrofen.together.R
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.im.IM
import com.jalrofen.together.im.IMUtils
import com.jalrofen.together.im.InviteCache
import com.jalrofen.together.im.UserInfoManager
import com.jalrofen.together.im.message.content.IMRoomContent
import com.jalrofen.together.im.message.content.IM_EXT_INVITE_EXPIRE_AT
import com.jalrofen.together.im.message.content.IM_EXT_INVITE_ROOM_LINK
import com.jalrofen.together.im.message.content.IM_EXT_INVITE_STATUS
import com.jalrofen.together.im.message.content.RoomInviteStatus_Applied
import com.jalrofen.together.im.message.content.RoomInviteStatus_Invited
import com.jalrofen.together.im.message.content.RoomInviteStatus_Refused
import com.jalrofen.together.model.Inviter
import com.jalrofen.together.model.Notice
import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.JsonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.TimeUtil
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.view.dialog.NoticeDialog

object NoticeDialogFactory {

    /**
     * Drops the message when the Unity activity is in front, a conversation screen is visible, a
     * local conversation already exists for its conversationId, or the current user sent it;
     * otherwise the sender's info is fetched and passed on.
     */
    @JvmStatic
    fun showNoticeForMessage(message: Message) {
        if (UnityActivity.isForeground
            || IMUtils.isConversationVisible()
            || IMUtils.hasLocalConversation(message.conversationId)
        ) {
            return
        }
        if (IMUtils.isSentByMe(message)) {
            return
        }

        // The callback may run after this method returns; a null userInfo is dropped in
        // showSenderNotice.
        UserInfoManager.getInstance().getUserInfo(message.sender) { userInfo ->
            showSenderNotice(message, userInfo)
        }

    }

    /**
     * Queues a plain message notice whose actions open the chat with the sender.
     */
    private fun showSenderNotice(message: Message, info: UserInfo?) {
        info ?: return
        NoticeManager.addNotice(object : Notice {
            override fun createDialog(activity: Activity): NoticeDialog? {
                // Repeats the entry checks at the moment the dialog is built and returns null
                // instead of a dialog if any of them now holds.
                if (UnityActivity.isForeground
                    || IMUtils.isConversationVisible()
                    || IMUtils.hasLocalConversation(message.conversationId)
                ) {
                    return null
                }
                val builder =
                    NoticeDialog.ConfirmDialogBuilder(activity, UnityActivity.isForeground)
                builder.setAvatarUrl(info.user_basic.getHeadPortrait())
                builder.setTitle(info.user_basic.name)
                builder.setSummary(IMUtils.getMessageSummary(message), 1)
                builder.setPositiveButton(true, activity.getString(R.string.notice_ok))
                builder.setButtonStyle(
                    activity.resources.getColor(com.just.agentweb.R.color.white),
                    R.drawable.btn_bg_border_monster_green
                )
                val dialog = builder.build()
                // The button and the content area do the same thing: they open the chat only while
                // Unity is not in front, and otherwise do nothing.
                dialog.setOnPositiveClickListener { view: View? ->
                    if (!UnityActivity.isForeground) IM.startChat(activity, info.user_basic.user_id)
                }
                dialog.setOnContentClickListener { view: View? ->
                    if (!UnityActivity.isForeground) IM.startChat(activity, info.user_basic.user_id)
                }
                return dialog
            }
        })
    }

    /**
     * Decodes the invite payload and its ext fields, then picks a path. For a message from someone
     * else, the sender's info goes to showRoomInviteDialog. For an invite the current user sent
     * while not the host, with status invited, the invite is cached for the host and a join notice
     * is shown. Any other message is ignored.
     */
    @JvmStatic
    fun handleRoomInvite(message: Message) {
        val content =
            JsonUtil.decodeJsonType<IMRoomContent>(message.content, IMRoomContent::class.java)
        val status = message.getExtValue(IM_EXT_INVITE_STATUS)
        // The ext value is in seconds and is scaled to milliseconds before the expiry check, e.g.
        // "90" becomes 90000.
        val expireAt = message.getExtValue(IM_EXT_INVITE_EXPIRE_AT).toLong() * 1000L
        val roomLink = message.getExtValue(IM_EXT_INVITE_ROOM_LINK)

        // Content that cannot be decoded, an expired invite or a refused status ends handling
        // before any user lookup.
        if (content == null || TimeUtil.isExpired(expireAt) || status == RoomInviteStatus_Refused) {
            return
        }

        if (!IMUtils.isSentByMe(message)) {
            UserInfoManager.getInstance().getUserInfo(message.sender) { userInfo ->
                showRoomInviteDialog(content, status, message, roomLink, userInfo)
            }
        } else if (IMUtils.isSentByMe(message) && !content.isHost()
            && TextUtils.equals(status, RoomInviteStatus_Invited)
        ) {
            // Skips both caching and the notice when Unity is not in front and a local
            // conversation already exists for this chat.
            if (!UnityActivity.isForeground && IMUtils.hasLocalConversation(message.conversationId)) {
                return
            }
            // Stored under the host's openId and the room link; addInvite also posts an
            // AskJoinStatusEvent for that pair.
            InviteCache.addInvite(
                content.host,
                roomLink,
                Inviter(content.host, "", content.invite_code)
            )
            // The notice shows the user parsed from the conversation id, and that user's info
            // supplies its avatar and name.
            val guestUserId =
                IMUtils.parseConversationId(message.conversationId)
            UserInfoManager.getInstance().getUserInfo(guestUserId) { info: UserInfo? ->
                showInvitedNotice(roomLink, content, info)
            }
        }
    }

    /**
     * Handles invites from other users by role and status. A host with an applied request while
     * Unity is in front gets accept and reject buttons. A non-host with status invited gets a join
     * button. Every other combination queues nothing.
     */
    private fun showRoomInviteDialog(
        content: IMRoomContent,
        status: String?,
        message: Message,
        roomLink: String?,
        info: UserInfo?
    ) {
        info ?: return
        if (content.isHost() && TextUtils.equals(
                status,
                RoomInviteStatus_Applied
            ) && UnityActivity.isForeground
        ) { //申请加入房间
            NoticeManager.addNotice(object : Notice {
                override fun createDialog(activity: Activity): NoticeDialog? {
                    val builder =
                        NoticeDialog.ConfirmDialogBuilder(
                            activity,
                            UnityActivity.isForeground
                        )
                    builder.setAvatarUrl(info.user_basic.getHeadPortrait())
                    builder.setTitle(info.user_basic.name)
                    builder.setMessage(activity.getString(R.string.room_invitation))
                    builder.setNegativeButton(true, activity.getString(R.string.reject))
                    builder.setPositiveButton(true, activity.getString(R.string.accept))
                    builder.setButtonStyle(
                        activity.resources.getColor(com.just.agentweb.R.color.white),
                        R.drawable.btn_bg_border_monster_green
                    )
                    val dialog = builder.build()
                    // Reject reports result 2 for the guest and then sends a negative response;
                    // the dialog stays open until the request finishes.
                    dialog.setOnNegativeClickListener { view: View? ->
                        PageMonitor.getInstance().reportWorldFollowResult(content.guest, 2)
                        HamletApi.respondToInvite(
                            content.invite_code,
                            false,
                            object : ResultCallback<Any> {
                                override fun onSuccess(data: Any?, code: Int, msg: String?) {
                                    dialog.dismiss()
                                }

                                // On failure the dialog still closes. A code that
                                // CommonUtil.isSuccessCode accepts shows the server's msg as a
                                // toast; any other code shows the generic error toast.
                                override fun onFailure(data: Any?, code: Int, msg: String?) {
                                    dialog.dismiss()
                                    HamletLogUtil.e(
                                        "hamlet:NoticeDialogFactory",
                                        "room reject fail, code=$code, msg=$msg"
                                    )
                                    if (CommonUtil.isSuccessCode(code)) {
                                        ToastUtil.showToast(msg)
                                    } else {
                                        ToastUtil.showErrorToast(dialog.context)
                                    }
                                }
                            })
                    }
                    // Accept mirrors reject, reporting result 1 and sending a positive response.
                    dialog.setOnPositiveClickListener { view: View? ->
                        PageMonitor.getInstance().reportWorldFollowResult(content.guest, 1)
                        HamletApi.respondToInvite(
                            content.invite_code,
                            true,
                            object : ResultCallback<Any> {
                                override fun onSuccess(data: Any?, code: Int, msg: String?) {
                                    dialog.dismiss()
                                }

                                // Same failure handling as the reject path, with its own log text.
                                override fun onFailure(data: Any?, code: Int, msg: String?) {
                                    dialog.dismiss()
                                    HamletLogUtil.e(
                                        "hamlet:NoticeDialogFactory",
                                        "room approve fail, code=$code, msg=$msg"
                                    )
                                    if (CommonUtil.isSuccessCode(code)) {
                                        ToastUtil.showToast(msg)
                                    } else {
                                        ToastUtil.showErrorToast(dialog.context)
                                    }
                                }
                            })
                    }
                    return dialog
                }
            })
        } else if (!content.isHost() && TextUtils.equals(
                status,
                RoomInviteStatus_Invited
            )
        ) { // 房间加入邀请
            // Same suppression as the self-sent invite path in handleRoomInvite: no notice while
            // Unity is not in front and a local conversation exists.
            if (!UnityActivity.isForeground && IMUtils.hasLocalConversation(message.conversationId)) {
                return
            }
            NoticeManager.addNotice(object : Notice {
                override fun createDialog(activity: Activity): NoticeDialog? {
                    val builder =
                        NoticeDialog.ConfirmDialogBuilder(
                            activity,
                            UnityActivity.isForeground
                        )
                    builder.setAvatarUrl(info.user_basic.getHeadPortrait())
                    builder.setTitle(info.user_basic.name)
                    builder.setMessage(activity.getString(R.string.room_invite_from))
                    builder.setPositiveButton(true, activity.getString(R.string.room_join))
                    builder.setButtonStyle(
                        activity.resources.getColor(com.just.agentweb.R.color.white),
                        R.drawable.btn_bg_border_monster_green
                    )
                    val dialog = builder.build()
                    // Closes the dialog before entering the room. roomLink must be non-null here,
                    // since the !! throws otherwise. The Inviter is built from the host and invite
                    // code, with an empty second argument, as in the InviteCache entry.
                    dialog.setOnPositiveClickListener { view: View? ->
                        dialog.dismiss()
                        GameController.enterInviteRoom(
                            roomLink!!,
                            "",
                            "",
                            Inviter(content.host, "", content.invite_code)
                        )
                    }
                    // Tapping the content opens the chat with the inviter, but only while Unity is
                    // not in front.
                    dialog.setOnContentClickListener { view: View? ->
                        if (!UnityActivity.isForeground) IM.startChat(
                            activity,
                            info.user_basic.user_id
                        )
                    }
                    return dialog
                }
            })
        }
    }

    /**
     * Queues a join notice for an invite the current user sent. Unlike showRoomInviteDialog, it
     * takes a non-null roomLink and shows the conversation peer's avatar and name, not the
     * sender's. A null info queues nothing.
     */
    private fun showInvitedNotice(roomLink: String, content: IMRoomContent, info: UserInfo?) {
        info ?: return
        NoticeManager.addNotice(object : Notice {
            override fun createDialog(activity: Activity): NoticeDialog? {
                val builder =
                    NoticeDialog.ConfirmDialogBuilder(activity, UnityActivity.isForeground)
                builder.setAvatarUrl(info.user_basic.getHeadPortrait())
                builder.setTitle(info.user_basic.name)
                builder.setMessage(activity.getString(R.string.room_invited_by))
                builder.setPositiveButton(true, activity.getString(R.string.room_join))
                builder.setButtonStyle(
                    activity.resources.getColor(com.just.agentweb.R.color.white),
                    R.drawable.btn_bg_border_monster_green
                )
                val dialog = builder.build()
                // Closes the dialog first, then enters the room with the same host and invite code
                // that handleRoomInvite cached.
                dialog.setOnPositiveClickListener { view: View? ->
                    dialog.dismiss()
                    GameController.enterInviteRoom(
                        roomLink,
                        "",
                        "",
                        Inviter(content.host, "", content.invite_code)
                    )
                }
                // Opens the chat with the peer only while Unity is not in front.
                dialog.setOnContentClickListener { view: View? ->
                    if (!UnityActivity.isForeground) IM.startChat(
                        activity,
                        info.user_basic.user_id
                    )
                }
                return dialog
            }
        })
    }
}
