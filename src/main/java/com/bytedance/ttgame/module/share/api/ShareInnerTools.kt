/*
 * Translates a raw numeric share result code into a GSDKError. convertCode picks a ShareErrorCode
 * value and a fixed English message from the raw code, then builds the error with that raw code,
 * the caller's message and the extra info kept alongside, so callers get both the mapped and the
 * original codes. It holds no state and needs no call order.
 */
package com.bytedance.ttgame.module.share.api

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.api_common.annotations.InternalApi
import com.bytedance.ttgame.module.share.api.entity.ShareErrorCode

object ShareInnerTools {

    /**
     * 统一处理 error code 转换成 GSDKError
     * @param extraCode: int : 对齐 GSDKError.extraCode
     * @param extraMsg: String : 对齐 GSDKError.extraMsg
     */
    @InternalApi
    @JvmStatic
    fun convertCode(extraCode: Int, extraMsg: String?, additionalInfo: String?): GSDKError {
        // Several raw codes can share one branch, and any code that matches no branch falls to
        // else, so the mapping is many-to-one and cannot be reversed; for example, 10099 gives
        // ERROR_UNKNOWN (-419999) with "UNKNOWN ERROR".
        val (errorCode, msg) = when(extraCode) {
            // Success maps to 0, not to a ShareErrorCode constant, so callers see errorCode 0
            // after a successful share.
            10000 -> Pair(0, "share success")
            10001 -> Pair(ShareErrorCode.ERROR_SHARE_CANCEL, "share cancel")
            10002 -> Pair(ShareErrorCode.ERROR_SHARE_FAIL, "share fail")
            10010, 10013 -> Pair(ShareErrorCode.ERROR_INVALID_CONTENT, "share content is invalid")
            10011 -> Pair(ShareErrorCode.ERROR_APP_NOT_INSTALL, "app is not installed")
            10012 -> Pair(ShareErrorCode.ERROR_CONTEXT_NULL, "sdk context is null")
            10015 -> Pair(ShareErrorCode.ERROR_APP_VERSION_NOT_SUPPORT, "app version is not support")
            10016 -> Pair(ShareErrorCode.ERROR_APP_INIT_FAILED, " app init failed")
            // Raw codes spaced ten apart, from 10020 to 10070, all collapse to one code, so only
            // extraCode still shows which raw code it was.
            10020, 10030, 10040, 10050, 10060, 10070 -> Pair(ShareErrorCode.ERROR_SHARE_TYPE_NOT_SUPPORT, "share type is not support")
            10021, 10031, 10041, 10064, 10072 -> Pair(ShareErrorCode.ERROR_TITLE_EMPTY, "title is empty")
            10022, 10071 -> Pair(ShareErrorCode.ERROR_URL_EMPTY, "url is empty")
            10023, 10032, 10051 -> Pair(ShareErrorCode.ERROR_IMAGE_EMPTY, "image is empty")
            10052 -> Pair(ShareErrorCode.ERROR_IMAGE_RESP_DATA_EMPTY, "image resp data empty")
            10053 -> Pair(ShareErrorCode.ERROR_IMAGE_LOCAL_URL_ERROR, "image local url error")
            10054 -> Pair(ShareErrorCode.ERROR_IMAGE_URL_NOT_SUPPORT, "image url is not support")
            10055, 10066, 10073 -> Pair(ShareErrorCode.ERROR_SOURCE_FETCH_FAILED, "source fetch failed")
            10061 -> Pair(ShareErrorCode.ERROR_VIDEO_URL_EMPTY, "video url is empty")
            10062, 10092 -> Pair(ShareErrorCode.ERROR_VIDEO_TOO_LARGE, "video is to large")
            10063 -> Pair(ShareErrorCode.ERROR_VIDEO_FILE_NULL, "video file is null")
            10065 -> Pair(ShareErrorCode.ERROR_VIDEO_TARGET_URL_EMPTY, "video target url is empty")
            10090 -> Pair(ShareErrorCode.ERROR_FILE_TOO_LARGE, "file is too large")
            10091 -> Pair(ShareErrorCode.ERROR_IMAGE_TOO_LARGE, "image is to large")

            // 微博超话
            10200 -> Pair(ShareErrorCode.ERROR_SUPER_GROUP_NOT_SUPPORT, "weibo super group not support")
            10201 -> Pair(ShareErrorCode.ERROR_SUPER_GROUP_TITLE_EMPTY, "weibo super group title empty")

            //抖音分享相关:
            11000 -> Pair(ShareErrorCode.ERROR_BEHIND_AUTH_ERROR, "douyin auth error")
            11001 -> Pair(ShareErrorCode.ERROR_BEHIND_OPEN_CREATE, "douyin create video failed")
            11002 -> Pair(ShareErrorCode.ERROR_BEHIND_OPEN_UPLOAD, "douyin upload video failed")
            11003 -> Pair(ShareErrorCode.ERROR_BEHIND_NOT_TOUTIAO, "can not share without channel toutiao")
            11004 -> Pair(ShareErrorCode.ERROR_BEHIND_NOT_LOGIN_DOUYIN, "cannot share without logining or binding douyin")
            // This raw code lies far outside the 10000 to 11004 and 10200 ranges above, but it is
            // still matched exactly.
            2190003 -> Pair(ShareErrorCode.ERROR_DOUYIN_UNAUTHORIZED, "douyin unauthorized")
            else -> Pair(ShareErrorCode.ERROR_UNKNOWN, "UNKNOWN ERROR")
        }

        // A null extraMsg or additionalInfo is passed on as an empty string; for example,
        // convertCode(10013, null, null) yields -410003, "share content is invalid", extraCode
        // 10013 and two empty strings.
        return GSDKError(errorCode, msg, extraCode, extraMsg ?: "", additionalInfo ?: "")
    }
}
