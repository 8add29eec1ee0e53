package com.jalrofen.together.notice

import android.app.Dialog
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.model.Notice
import com.jalrofen.together.model.NoticeBriefList
import com.jalrofen.together.model.NoticeEvent
import com.jalrofen.together.model.Notification
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.ThreadUtil
import com.jalrofen.together.view.dialog.NoticeDialog
import java.lang.ref.WeakReference
import java.util.Stack
import org.greenrobot.eventbus.EventBus

object NoticeManager {
    private val TAG = CommonUtil.addAppPrefix("NoticeManager")
    private var coldDownTime: Long? = null
    private var currentDialog: WeakReference<NoticeDialog>? = null
    private var noticeList = Stack<Notice>()

    class UnreadCheckCallback(private val callback: com.jalrofen.together.notice.ResultCallback) : ResultCallback<NoticeBriefList> {
        override fun onSuccess(data: NoticeBriefList?, code: Int, msg: String?) {
            if (data != null) {
                HamletLogUtil.d(NoticeManager.TAG, data.toString())
                var flag = false
                for (entry in data.briefs.entries) {
                    if (entry.value.unread_count > 0) {
                        flag = true

                        break
                    }
                }
                callback.onResult(flag)
            }
        }

        override fun onFailure(data: NoticeBriefList?, code: Int, msg: String?) {
            HamletLogUtil.e(NoticeManager.TAG, "getNoticeBrief fail, code=$code, msg=$msg")
            callback.onResult(false)
        }
    }

    class DialogDismissListener : NoticeDialog.DialogDismissCallback {
        override fun onDismiss(dialog: Dialog) {
            if (currentDialog != null && currentDialog!!.get() != null && dialog == currentDialog!!.get()) {
                showNext()
            }
        }
    }

    class AddNoticeTask(private val notice: Notice) : Runnable {
        override fun run() {
            if (coldDownTime != null && System.currentTimeMillis() - coldDownTime!! < 60000L) {
                HamletLogUtil.d(
                    NoticeManager.TAG,
                    "cold down,can not add message until " + (60000L - (System.currentTimeMillis() - coldDownTime!!))
                )
                return
            }
            if (noticeList.size < 10) {
                noticeList.push(notice)
                val dialog: NoticeDialog?
                if (currentDialog == null || currentDialog!!.get() == null) {
                    dialog = buildDialog(notice)
                    if (dialog == null) {
                        showNext()

                        return
                    }
                    currentDialog = WeakReference(dialog)
                    currentDialog!!.get()?.show()
                } else {
                    val oldDialog = currentDialog!!.get()
                    dialog = buildDialog(notice)
                    if (dialog == null) {
                        showNext()

                        return
                    }
                    // Switch to the new dialog first so dismissing the old one does not advance the queue
                    currentDialog = WeakReference(dialog)
                    oldDialog?.dismiss()
                    currentDialog!!.get()?.show()
                }
            } else {
                coldDownTime = System.currentTimeMillis()
                HamletLogUtil.d(NoticeManager.TAG, "can not add more ")
            }
        }
    }

    private fun buildDialog(notice: Notice): NoticeDialog? {
        val activity = HamletApplication.getInstance().currentActivity
        if (activity != null) {
            val dialog = notice.createDialog(activity)
            if (dialog != null) {
                dialog.setOnDismissCallback(DialogDismissListener())
            }

            return dialog
        }

        return null
    }

    fun addNotice(notice: Notice) {
        ThreadUtil.runOnMainThread(AddNoticeTask(notice))
    }

    fun checkUnread(callback: com.jalrofen.together.notice.ResultCallback) {
        HamletApi.getNoticeBrief(UnreadCheckCallback(callback))
    }

    fun clear() {
        HamletLogUtil.d(TAG, "clearNoticeList")
        noticeList.clear()
    }

    fun getCurrentDialog(): WeakReference<NoticeDialog>? {
        return currentDialog
    }

    fun getNoticeList(): Stack<Notice> {
        return noticeList
    }

    fun isBlocked(): Boolean {
        if (coldDownTime != null && System.currentTimeMillis() - coldDownTime!! < 60000L) {
            return true
        }

        return noticeList.size >= 10
    }

    /**
     * receive notification and queue it as a notice
     */
    fun receiveNotification(notification: Notification?) {
        HamletLogUtil.i(TAG, "receiveNotification: $notification")
        if (notification != null) {
            EventBus.getDefault().post(NoticeEvent())

            addNotice(notification)
        }
    }

    fun setCurrentDialog(currentDialog: WeakReference<NoticeDialog>?) {
        this.currentDialog = currentDialog
    }

    fun showNext() {
        if (!noticeList.isEmpty()) {
            noticeList.pop()
        }
        if (!noticeList.isEmpty()) {
            val peek = noticeList.peek()
            val dialog: NoticeDialog? = buildDialog(peek)
            if (dialog == null) {
                showNext()
            } else {
                currentDialog = WeakReference(dialog)
                currentDialog!!.get()?.show()
            }
        }
    }
}
