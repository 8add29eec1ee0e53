/*
 * Loads the user's friends from the server in pages, keeps the combined list in friendList, sorts
 * it and posts it on EventBus split into blocked and unblocked parts. Paging runs as a chain:
 * requestFriendPage sets mListRequesting and issues a request whose FriendPageCallback appends the
 * page and either asks for the next offset or, on the last page, caches, publishes and sorts the
 * list before clearing the flag. loadFriendListIfNeeded uses that flag and the list to choose
 * between starting a fetch and re-posting the current list. Adding a friend goes through a
 * confirmation dialog whose input sends the request.
 */
package com.jalrofen.together.util

import android.content.Context
import android.text.TextUtils
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.bridge.unity.UnityBridge
import com.jalrofen.together.im.UserInfoManager
import com.jalrofen.together.model.FriendModel
import com.jalrofen.together.model.PageModel
import com.jalrofen.together.model.event.BecomeFriendEvent
import com.jalrofen.together.model.event.FriendListEvent
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.view.dialog.InputDialog
import org.greenrobot.eventbus.EventBus

/**
 * 好友管理器。
 * 管理好友列表的加载、缓存、排序以及好友增删操作。
 */
object FriendManager {

    /**
     * 添加好友操作回调。
     */
    interface FriendActionCallback {
        fun onSuccess()
        fun onFailed()
    }

    /**
     * True from the first page request until the chain finishes or fails; loadFriendListIfNeeded
     * skips while it is set, but getAllFriends itself does not check it.
     */
    @Volatile
    private var mListRequesting = false
    /**
     * Replaced as a whole when a full load completes, and for more than 50 items replaced again by
     * a sorted copy.
     */
    var friendList: ArrayList<FriendModel> = ArrayList()

    /**
     * Closes the add-friend dialog whichever way the request ends, then reports to the caller's
     * callback.
     */
    private class AddFriendCallback(
        val inputDialog: InputDialog,
        val scene: Int,
        val uniqueId: String,
        val roleName: String?,
        val paraId: String?,
        val callback: FriendActionCallback?
    ) : ResultCallback<Any> {
        override fun onSuccess(data: Any?, code: Int, message: String) {
            inputDialog.dismiss()
            ToastUtil.showToastById(R.string.app_com_friend_request_sent)

            val data = hashMapOf<String, Any?>()
            data["scene"] = scene
            data["add_friend_user_unique_id"] = uniqueId
            data["add_friend_role_name"] = roleName
            data["add_friend_para_id"] = paraId
            PageMonitor.getInstance().reportEvent("friend_add", data)
            callback?.onSuccess()
        }

        override fun onFailure(data: Any?, code: Int, message: String) {
            inputDialog.dismiss()
            // An empty message gives the generic error toast; a non-empty message is shown only
            // when CommonUtil.isSuccessCode accepts the code, and any other code also gives the
            // generic error toast.
            if (TextUtils.isEmpty(message)) {
                ToastUtil.showErrorToast(HamletApplication.getInstance().currentActivity)
            } else if (CommonUtil.isSuccessCode(code)) {
                ToastUtil.showToast(message)
            } else {
                ToastUtil.showErrorToast(HamletApplication.getInstance().currentActivity)
            }
            callback?.onFailed()
        }
    }

    /**
     * On success notifies Unity and removes the friend from UserInfoManager before forwarding; a
     * failure is forwarded unchanged and leaves local state as it was.
     */
    private class RemoveFriendCallback(
        val openId: String?,
        val callback: ResultCallback<Any>?
    ) : ResultCallback<Any> {
        override fun onSuccess(data: Any?, code: Int, message: String) {
            UnityBridge.notifyFriendListChanged()
            UserInfoManager.getInstance().removeFriend(openId)
            callback?.onSuccess(data, code, message)
        }

        override fun onFailure(data: Any?, code: Int, message: String) {
            callback?.onFailure(data, code, message)
        }
    }

    /**
     * One instance per page; result is shared by the whole chain so every page adds to the same
     * list, and offset is where this page started.
     */
    private class FriendPageCallback(
        val result: ArrayList<FriendModel>,
        val callback: ResultCallback<List<FriendModel>>?,
        val offset: Int
    ) : ResultCallback<PageModel<FriendModel>?> {
        override fun onSuccess(model: PageModel<FriendModel>?, code: Int, message: String?) {
            val list = model?.list
            // A null page or null list is handled as a failure, which reports the pages gathered
            // so far.
            if (model == null || list == null) {
                onFailure(model, code, message)
                return
            }

            HamletLogUtil.d("FriendManagerV2", "getFriendPage, page data count:${list.size}")
            result.addAll(list)
            // Example: with pages of 200 and 450 friends, requests at offsets 0, 200 and 400 add
            // 200, 200 and 50 items, and the chain ends once hasMore reports false.
            if (!model.hasMore()) {
                HamletLogUtil.d("FriendManagerV2", "getFriendPage, total reached")
                UserInfoManager.getInstance().cacheFriends(result)
                // The caller receives result before sorting and friendList then refers to that
                // same list; with 50 or fewer items the in-place sort reorders the caller's list
                // too, while larger lists are sorted as a copy.
                callback?.onSuccess(result, code, message)

                friendList = result
                sortFriendListAndRun {
                    // The flag is cleared only after sorting, so loadFriendListIfNeeded keeps
                    // skipping until the sorted list has been posted.
                    mListRequesting = false
                    notifyFriendListChanged()
                }
                return
            }

            HamletLogUtil.d("FriendManagerV2", "getFriendPage, fetch next page")
            // The next offset is this page's start plus the items actually received, so a short
            // page moves it by its real size.
            requestFriendPage(result, offset + list.size, callback)
        }

        // 失败时仍以已加载的部分结果回调成功
        override fun onFailure(model: PageModel<FriendModel>?, code: Int, message: String?) {
            callback?.onSuccess(result, code, message)
            // Unlike the success path, friendList is not replaced and no event is posted, so a
            // later loadFriendListIfNeeded with an empty list starts again from offset 0.
            mListRequesting = false
        }
    }

    private fun requestFriendPage(
        result: ArrayList<FriendModel>,
        offset: Int,
        callback: ResultCallback<List<FriendModel>>?
    ) {
        mListRequesting = true
        // Every page asks for up to 200 items.
        HamletApi.getFriends(offset, 200, FriendPageCallback(result, callback, offset))
    }

    // 未屏蔽的在前，status 为 1 的在前，其余按名字拼音排序
    private val comparator = Comparator<FriendModel> { file1, file2 ->
        when {
            // Null entries sort after non-null ones.
            file1 == null && file2 == null -> 0
            file2 == null -> -1
            file1 == null -> 1
            file1.isBlocked != file2.isBlocked -> if (file1.isBlocked) 1 else -1
            // Two statuses that differ but are both not 1 are not ordered here and fall through to
            // the name comparison.
            file1.status != file2.status && file1.status == 1 -> -1
            file1.status != file2.status && file2.status == 1 -> 1
            else -> {
                // Names are compared by pinyin; an empty pinyin sorts after a non-empty one.
                val py1: String = CommonUtil.getPingYin(file1.name)
                val py2: String = CommonUtil.getPingYin(file2.name)
                when {
                    TextUtils.isEmpty(py1) && TextUtils.isEmpty(py2) -> 0
                    TextUtils.isEmpty(py1) -> 1
                    TextUtils.isEmpty(py2) -> -1
                    // Both strings are non-empty at this point, so taking the first character
                    // stays in range; a name whose first character counts as special sorts after
                    // names that start plainly.
                    CommonUtil.containsSpecialChar(py1.substring(0, 1)) != CommonUtil.containsSpecialChar(py2.substring(0, 1)) ->
                        if (CommonUtil.containsSpecialChar(py1.substring(0, 1))) 1 else -1
                    else -> py1.compareTo(py2)
                }
            }
        }
    }

    /**
     * Lists of 50 or fewer are sorted in place on the calling thread and the runnable runs at
     * once; above that, a copy is sorted on a background executor, friendList is swapped for it
     * and the runnable is posted to the main thread, so 51 friends take the background path.
     */
    private fun sortFriendListAndRun(runnable: Runnable) {
        if (friendList.isEmpty()) {
            runnable.run()
        } else if (friendList.size <= 50) {
            friendList.sortWith(comparator)
            runnable.run()
        } else {
            ThreadUtil.getExecutor().execute {
                val sorted = ArrayList(friendList)
                sorted.sortWith(comparator)
                friendList = sorted
                ThreadUtil.runOnMainThread(runnable)
            }
        }
    }

    /**
     * A null uniqueId fails at once with no dialog; the message names the world only when
     * showWorldName is set and worldName is non-empty, otherwise the chat text is used.
     */
    fun showAddFriendConfirm(
        context: Context,
        uniqueId: String?,
        worldName: String?,
        roleName: String?,
        paraId: String?,
        showWorldName: Boolean,
        scene: Int,
        callback: FriendActionCallback?
    ) {
        if (uniqueId == null) {
            callback?.onFailed()
            return
        }

        val params = hashMapOf<String, Any>()
        params["myName"] = UserSession.getNameSafe()

        val text: String = if (showWorldName && !worldName.isNullOrEmpty()) {
            params["worldName"] = worldName
            StarlingUtil.resolveContextString(context, R.string.app_com_dialog_send_friend_request_from_paraverse_v2, params)
        } else {
            StarlingUtil.resolveContextString(context, R.string.app_com_dialog_send_friend_request_from_chat_v2, params)
        }

        val inputDialog = InputDialog(context)
        inputDialog.setTitle(context.getString(R.string.app_com_add_friend))
        inputDialog.setText(text)
        inputDialog.setCancelText(context.getString(R.string.app_cancel))
        inputDialog.setConfirmText(context.getString(R.string.app_send))

        // The dialog stays open while the request runs; AddFriendCallback dismisses it once the
        // server answers.
        inputDialog.setInputListener { v, friendText ->
            sendAddFriendRequest(inputDialog, uniqueId, friendText, worldName, roleName, paraId, scene, callback)
        }
        inputDialog.setCancelListener { v ->
            inputDialog.dismiss()
            callback?.onFailed()
        }
        inputDialog.show()
    }

    private fun sendAddFriendRequest(
        inputDialog: InputDialog,
        uniqueId: String,
        msg: String,
        worldName: String?,
        roleName: String?,
        paraId: String?,
        scene: Int,
        callback: FriendActionCallback?
    ) {
        HamletApi.addFriend(msg, uniqueId, worldName, AddFriendCallback(inputDialog, scene, uniqueId, roleName, paraId, callback))
    }

    /**
     * Maps the open id to a user id and looks it up in UserInfoManager's friend map, so the answer
     * follows that cache, not friendList.
     */
    fun isFriend(openId: String?): Boolean {
        return UserInfoManager.getInstance().getUserInfoFromFriendMap(
            UserInfoManager.getInstance().getUserIdByOpenId(openId)
        ) != null
    }

    fun removeFriend(openId: String?, callback: ResultCallback<Any>?) {
        HamletApi.removeFriend(openId, RemoveFriendCallback(openId, callback))
    }

    /**
     * Starts a fresh chain from offset 0 with an empty result list.
     */
    fun getAllFriends(callback: ResultCallback<List<FriendModel>>?) {
        HamletLogUtil.d("FriendManagerV2", "getAllFriends")
        requestFriendPage(ArrayList(), 0, callback)
    }

    /**
     * Does nothing while a load runs; a non-empty list is re-posted without a fetch, and an empty
     * one starts a full load each time.
     */
    fun loadFriendListIfNeeded() {
        HamletLogUtil.d("FriendManagerV2", "getFriendListIfNotRequesting, mListRequesting:$mListRequesting, mFriendList:${CommonUtil.listSizeText(friendList)}")
        if (mListRequesting) return
        if (friendList.isEmpty()) {
            getAllFriends(null)
        } else {
            notifyFriendListChanged()
        }
    }

    /**
     * Splits friendList by isBlocked, keeping the sorted order in each part, and posts the full
     * list together with both parts.
     */
    private fun notifyFriendListChanged() {
        val blockedList = ArrayList<FriendModel>()
        val normalList = ArrayList<FriendModel>()
        if (friendList.isNotEmpty()) {
            for (i in friendList.indices) {
                if (friendList[i].isBlocked) {
                    blockedList.add(friendList[i])
                } else {
                    normalList.add(friendList[i])
                }
            }
        }
        val event = FriendListEvent(friendList, normalList, blockedList)
        EventBus.getDefault().post(event)
    }

    /**
     * Tells Unity the list changed and posts a BecomeFriendEvent; friendList is not updated here.
     */
    fun onBecomeFriend(friendId: String?, timestamp: Long) {
        UnityBridge.notifyFriendListChanged()
        EventBus.getDefault().post(BecomeFriendEvent(friendId, timestamp))
    }

    /**
     * Same steps as onBecomeFriend.
     */
    fun onBecomeFriendEvent(friendId: String?, timestamp: Long) {
        UnityBridge.notifyFriendListChanged()
        EventBus.getDefault().post(BecomeFriendEvent(friendId, timestamp))
    }
}
