/*
 * Wraps the user profile endpoints in suspend functions that callers can await. Each function
 * builds a URL and parameters, then issues the request through NetworkClient or HamletApi. It then
 * suspends inside suspendCoroutine until one of the nested ResultCallback classes resumes the
 * continuation. Those callbacks turn a failure into a plain value (null, false, an error text, or
 * the failure's list) rather than throwing. The companion object only supplies the log tag and a
 * shared error logger.
 */
package com.jalrofen.together.profile.data

import com.jalrofen.together.HamletApplication
import com.jalrofen.together.R
import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.NetworkClient
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.resource.StarlingUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UserInfoRepository {

    /**
     * An empty openIDs list resumes at once with an empty list. Otherwise the batch callback
     * resumes with whatever list either branch receives, so a failure may yield null or a partial
     * list.
     */
    suspend fun loadUserInfos(openIDs: List<String>, userMask: Int, avatarMask: Int): List<UserInfo>? =
        suspendCoroutine { continuation ->
            if (openIDs.isEmpty()) {
                // Resuming here avoids creating a callback and a request for nothing.
                continuation.resume(emptyList())
            } else {
                requestUserInfos(openIDs, userMask, avatarMask, BatchUserInfoCallback(continuation))
            }
        }

    fun requestUserInfos(
        openIDs: List<String>,
        userMask: Int,
        avatarMask: Int,
        responseCallback: ResultCallback<List<UserInfo>>
    ) {
        // An empty input is reported through onSuccess with code 0 and an empty message, so
        // callers get the same callback shape without a network call.
        if (openIDs.isEmpty()) {
            responseCallback.onSuccess(emptyList(), 0, "")
            return
        }
        val url = NetworkClient.buildUrl("/platform/app/v2/users/info/batch")
        // IDs are sent as one comma-joined value, e.g. ["a", "b"] becomes "a,b"; the masks pass
        // through unchanged.
        val params = mapOf(
            "openid" to openIDs.joinToString(","),
            "user_mask" to userMask,
            "avatar_mask" to avatarMask
        )
        NetworkClient.get(url, params, null, responseCallback)
    }

    /**
     * Resumes with an empty string on success and with a non-empty, user-facing error text on
     * failure, so callers test the result for emptiness.
     */
    suspend fun equipTitles(titles: List<String>): String = suspendCoroutine { continuation ->
        val url = NetworkClient.buildUrl("/platform/app/v2/users/title/equip")
        val params = HashMap<String, Any>().apply {
            put("titles", titles)
        }
        NetworkClient.post(url, params, null, TitleEquipCallback(continuation))
    }

    /**
     * Resumes with null when the lookup fails.
     */
    suspend fun getUserInfo(openId: String, userMask: Int, avatarMask: Int): UserInfo? = suspendCoroutine { continuation ->
        HamletApi.getUserInfoByOpenId(openId, userMask, avatarMask, UserInfoCallback(continuation))
    }

    /**
     * Resumes with null on failure, or with the parsed response (itself possibly null) on success.
     */
    suspend fun getTitleList(openId: String): ProfileTitleResponse? =
        suspendCoroutine { continuation ->
            val url = NetworkClient.buildUrl("/platform/app/v2/users/title/list")
            val params = HashMap<String, Any>().apply {
                put("open_id", openId)
            }
            NetworkClient.get(
                url,
                params,
                null,
                TitleListCallback(continuation)
            )
        }

    /**
     * Only arguments that are non-null are sent, so omitted fields stay unchanged on the server.
     * Resumes true on success or when there is nothing to send, and false on failure.
     */
    suspend fun updateUserInfo(
        nickname: String? = null,
        profile: String? = null,
        paraId: String? = null,
        statusSign: UserInfo.StatusSign? = null,
        finishResetPassword: Boolean? = null,
        title: List<String>? = null,
        userTag: List<String>? = null,
        languageTag: List<String>? = null,
        introduceVoice: String? = null,
        avatarShow: List<String>? = null,
        background: ProfileBackground? = null,
        allowShowOnline: Boolean? = null,
        showLocationLevel: Int? = null,
        cleanStatusSign: Boolean? = null
    ): Boolean = suspendCoroutine { continuation ->
        val url = NetworkClient.buildUrl("platform/app/v2/users")

        val requestData: HashMap<String, Any> = HashMap()
        // for put request
        nickname?.let {
            // Empty strings are dropped like nulls for nickname, profile and paraId, so these
            // three cannot be cleared through this method.
            if (it.isNotEmpty()) requestData["nickname"] = it
        }
        profile?.let {
            if (it.isNotEmpty()) requestData["profile"] = it
        }
        paraId?.let {
            if (it.isNotEmpty()) requestData["para_id"] = it
        }
        statusSign?.let {
            requestData["status_sign"] = it
        }
        finishResetPassword?.let {
            requestData["finish_reset_password"] = it
        }
        title?.let {
            requestData["title"] = it
        }
        userTag?.let {
            requestData["user_tag"] = it
        }
        languageTag?.let {
            requestData["language_tag"] = it
        }
        introduceVoice?.let {
            requestData["introduce_voice"] = it
        }
        avatarShow?.let {
            requestData["avatar_show"] = it
        }
        background?.let {
            requestData["background"] = it
        }
        allowShowOnline?.let {
            requestData["allow_show_online"] = it
        }
        showLocationLevel?.let {
            requestData["show_location_level"] = it
        }
        // Clearing the status sign is a separate flag from statusSign, so sending both is
        // possible.
        cleanStatusSign?.let {
            requestData["clean_status_sign"] = it
        }
        // if requestData is empty, do nothing
        if (requestData.isEmpty()) {
            HamletLogUtil.d(TAG, "no user info need to update")
            // A call with nothing to change counts as success, so callers need no special case.
            continuation.resume(true)
            // Returning from the lambda here skips the PUT below while the continuation is already
            // resumed.
            return@suspendCoroutine
        }

        NetworkClient.put(url, requestData, null, UpdateUserInfoCallback(continuation))
    }

    /**
     * Both branches resume with the received list, so failure is not distinguished from success
     * beyond the list's contents.
     */
    class BatchUserInfoCallback(private val continuation: Continuation<List<UserInfo>?>) :
        ResultCallback<List<UserInfo>> {
        override fun onFailure(list: List<UserInfo>?, code: Int, message: String?) {
            continuation.resume(list)
        }

        override fun onSuccess(list: List<UserInfo>?, code: Int, message: String?) {
            continuation.resume(list)
        }
    }

    class TitleEquipCallback(private val continuation: Continuation<String>) : ResultCallback<ProfileTitleResponse> {
        override fun onFailure(response: ProfileTitleResponse?, code: Int, message: String?) {
            logError(code, message)
            // The generic localized string is used when CommonUtil rejects the code or the message
            // is null or empty. For example, a failing code with message "x" still yields the
            // generic string, and only an accepted code with a non-empty message passes that
            // message through.
            val msg = if (!CommonUtil.isSuccessCode(code) || message.isNullOrEmpty()) {
                StarlingUtil.getContextString(HamletApplication.getInstance(), R.string.bl_circle_error)
            } else {
                message.orEmpty()
            }
            continuation.resume(msg)
        }

        override fun onSuccess(response: ProfileTitleResponse?, code: Int, message: String?) {
            // The response body is ignored; the empty string alone marks success.
            continuation.resume("")
        }
    }

    class UserInfoCallback(private val continuation: Continuation<UserInfo?>) : ResultCallback<UserInfo> {
        override fun onFailure(info: UserInfo?, code: Int, message: String?) {
            logError(code, message)
            continuation.resume(null)
        }

        override fun onSuccess(info: UserInfo?, code: Int, message: String?) {
            continuation.resume(info)
        }
    }

    class TitleListCallback(private val continuation: Continuation<ProfileTitleResponse?>) :
        ResultCallback<ProfileTitleResponse> {
        override fun onFailure(response: ProfileTitleResponse?, code: Int, message: String?) {
            logError(code, message)
            continuation.resume(null)
        }

        override fun onSuccess(response: ProfileTitleResponse?, code: Int, message: String?) {
            continuation.resume(response)
        }
    }

    class UpdateUserInfoCallback(private val continuation: Continuation<Boolean>) : ResultCallback<Boolean> {
        override fun onFailure(value: Boolean?, code: Int, message: String?) {
            logError(code, message)
            continuation.resume(false)
        }

        /**
         * The returned value is ignored, so any success callback maps to true.
         */
        override fun onSuccess(value: Boolean?, code: Int, message: String?) {
            HamletLogUtil.d(TAG, "update user info success")
            continuation.resume(true)
        }
    }

    companion object {
        private const val TAG = "UserInfoRepository"

        /**
         * Shared by the callbacks so every failure is logged with its code and message before
         * resuming.
         */
        private fun logError(code: Int, message: String?) {
            HamletLogUtil.e(TAG, "error code: $code, error message: $message")
        }
    }
}
