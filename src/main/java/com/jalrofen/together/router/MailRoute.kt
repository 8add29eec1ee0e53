/*
 * Handles a mail attachment route. It reads the first attachment, and only when its type is
 * "avatar" does it show that avatar. If the Unity activity is in the foreground, the avatar
 * appears as a full-size view over the game menu's top fragment; otherwise it appears in a dialog.
 * Either way it then requests the avatar info from HamletApi, and the matching nested callback
 * fills the view or dialog with the result and the mail's global id.
 */
package com.jalrofen.together.router

import android.text.TextUtils
import android.view.ViewGroup
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.room.GameController
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.view.SysNewAvatarView
import com.jalrofen.together.view.dialog.AvatarDialog
import org.json.JSONArray
import org.json.JSONObject

class MailRoute : RouteHandler {
    override fun canHandle(callType: CallType): Boolean {
        return RouteHandler.Defaults.isAllowed(this, callType)
    }

    override fun dispatch(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        // The map must hold "global_id" whose text parses as a whole number and "attachments" as a
        // JSON array string; other input throws here or in the parsing below.
        val globalID = map?.get("global_id").toString().toLong()
        val attachment = map?.get("attachments") as String


        val attachmentArray: JSONArray = JSONArray(attachment)
        // Only the first array element is read, and a type other than "avatar" ends the call with
        // nothing shown.
        val attachments = attachmentArray.get(0) as JSONObject
        val type = attachments.get("t") as String
        if (TextUtils.equals(type, "avatar")) {
            val avatarId = attachments.get("id") as String
            if (UnityActivity.isForeground) {
                // Walks from the game activity down to the top fragment's root view. If any link
                // is null or the root is not a ViewGroup, group is null and the view is never
                // attached, though the fetch below still runs.
                val unityActivity = GameController.instance.unityActivity
                val menuFragment = unityActivity?.gameMenuFragment;
                val currentFragment = menuFragment?.currentFragment
                val topFragment = currentFragment?.topFragment
                val contentFragment = topFragment?.view
                val group = contentFragment as? ViewGroup
                val avatarView = SysNewAvatarView(HamletApplication.getInstance().currentActivity)
                // Passing -1 for width and height means MATCH_PARENT, so the view covers the whole
                // fragment content; its action handler later removes it from this same group.
                group?.addView(avatarView, -1, -1)
                avatarView.setActionHandler {
                    removeAvatarView(group, avatarView)
                }
                HamletApi.getAvatarInfo(avatarId, 1, SysAvatarCallback(avatarView, globalID))
            } else {
                val avatarDialog = AvatarDialog(HamletApplication.getInstance().currentActivity)
                avatarDialog.show()
                HamletApi.getAvatarInfo(avatarId, 1, AvatarDialogCallback(avatarDialog, globalID))
            }
        }
    }

    companion object {
        private fun removeAvatarView(group: ViewGroup?, avatarView: SysNewAvatarView) {
            group?.removeView(avatarView)
        }
    }

    /**
     * Fills the overlay view once the avatar loads; a null avatar or a failure leaves the view as
     * it was, with only a log line on failure.
     */
    internal class SysAvatarCallback(
        private val mSysNewAvatarView: SysNewAvatarView,
        private val globalId: Long
    ) :
        ResultCallback<Avatar?> {
        override fun onSuccess(avatar: Avatar?, code: Int, msg: String) {
            if (null != avatar) {
                HamletLogUtil.d("MailRoute", avatar.toString())
                mSysNewAvatarView.setAvatar(avatar)
                mSysNewAvatarView.setGlobalId(globalId)
            }
        }

        override fun onFailure(avatar: Avatar?, code: Int, msg: String) {
            HamletLogUtil.e("MailRoute", "get new sys avatar info fail ")
        }
    }

    /**
     * Dialog counterpart of SysAvatarCallback: the dialog is already showing before the request,
     * and nothing here closes it when the result is null or fails.
     */
    internal class AvatarDialogCallback(
        private val mDialog: AvatarDialog,
        private val globalId: Long
    ) :
        ResultCallback<Avatar?> {
        override fun onSuccess(avatar: Avatar?, code: Int, msg: String) {
            if (null != avatar) {
                HamletLogUtil.d("MailRoute", avatar.toString())
                mDialog.setAvatar(avatar)
                mDialog.setGlobalId(globalId)
            }
        }

        override fun onFailure(avatar: Avatar?, code: Int, msg: String) {
            HamletLogUtil.e("MailRoute", "get new sys avatar info fail ")
        }
    }
}
