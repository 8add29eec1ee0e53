/*
 * Defines the Notification record and the Int and String constants that classify notices and name
 * their actions and states. createDialog picks a dialog by sub_type. Friend and follow sub-types
 * go to NotificationDialogFactory. Every other sub-type logs an error and returns null. The shown
 * sub-type codes share their leading digit with a category constant, e.g. FRIEND = 1 with 1001 and
 * 1002, and FOLLOW = 3 with 3001 and 3002.
 */
package com.jalrofen.together.model

import android.app.Activity
import com.jalrofen.together.notice.NotificationDialogFactory
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.view.dialog.NoticeDialog

data class Notification(
    val source: Source,
    val relation: Relation,
    val global_id: Long,
    val sub_type: Int,
    val content: String,
    val process: Boolean,
    val valid: Boolean,
    val timestamp: Long,
) :
    Notice {

    /**
     * Callers must handle a null result. For example, sub_type 3002 yields the follow dialog,
     * while 2002 (ROOM_INVITE) has no branch, falls to else and returns null.
     */
    override fun createDialog(activity: Activity): NoticeDialog? {
        return when (sub_type) {
            FRIEND_APPLY, FRIEND_ACCEPT -> {
                NotificationDialogFactory.createFriendDialog(activity, this)
            }
            FOLLOW_SUB, FOLLOW_BACK -> {
                NotificationDialogFactory.createFollowDialog(activity, this)
            }
            // These codes log a different message from unknown sub-types, but they also return
            // null.
            MAIL, AVATAR, WORLD, TEXT_WITH_TITLE -> {
                HamletLogUtil.e("hamlet:Notification", "do not need push system notification")
                null
            }
            else -> {
                //do not have room msg
                HamletLogUtil.e("hamlet:Notification", "can not find all sub_type")
                null
            }
        }
    }
}

const val FRIEND = 1
const val ROOM = 2
const val FOLLOW = 3
const val SYSTEM = 4

const val FRIEND_APPLY = 1001
const val FRIEND_ACCEPT = 1002

const val ROOM_APPLY = 2001
const val ROOM_INVITE = 2002
const val ROOM_ENTERED = 2003

const val FOLLOW_SUB = 3001
const val FOLLOW_BACK = 3002

const val MAIL = 4101
const val AVATAR = 4001
const val WORLD = 4002
const val TEXT_WITH_TITLE = 4003

const val ACTION_ACCEPT = "accept"
const val ACTION_DECLINE = "decline"
const val ACTION_ACCEPT_BY_PUSH = "accept_by_push"
const val ACTION_FOLLOW_BACK = "follow"

const val ROOM_APPLYING = "applying"
const val ACCEPTED = "accepted"
const val DECLINED = "declined"
const val PENDING = "pending"

const val NOTICE_ENTRANCE = 0

const val SystemMsgMailClaimAttachment = "claim"

const val FOLLOW_STATUS_FOLLOW_MUTUAL = "mutual"
const val FOLLOW_STATUS_FOLLOW_BACK = "follow_back"
const val FOLLOW_STATUS_FOLLOW = "follow"
const val FOLLOW_STATUS_FOLLOWED = "followed"
