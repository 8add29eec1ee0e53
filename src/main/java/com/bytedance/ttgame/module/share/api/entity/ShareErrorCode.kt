/*
 * Defines the negative integer codes that share failures report through GSDKError, as compile-time
 * constants in the companion of a ShareErrorCode subclass of ErrorCode. The values fall into a
 * -410xxx block, a -412xxx block and the single fallback -419999, which convertCode returns for
 * any unmatched raw code.
 */
package com.bytedance.ttgame.module.share.api.entity

import com.bytedance.ttgame.base.ErrorCode

/**
 * All members live in the companion object, so code reads them as ShareErrorCode.NAME without
 * creating an instance.
 */
class ShareErrorCode : ErrorCode() {

    /**
     * Each value is a const val, so the compiler inlines the literal into calling code, and
     * changing a number means rebuilding that code. The underscores are only digit separators, so
     * -410_003 is -410003. Every value here is distinct, and a new code must be kept distinct too
     * so that results can still be told apart.
     */
    companion object {
        /** 分享取消 */
        const val ERROR_SHARE_CANCEL = -410_001

        /** 分享失败 */
        const val ERROR_SHARE_FAIL = -412_001

        /** 无效的分享内容 */
        const val ERROR_INVALID_CONTENT = -410_003

        /** 未安装该应用 */
        const val ERROR_APP_NOT_INSTALL = -410_002

        /** 内部错误：上下文 null */
        const val ERROR_CONTEXT_NULL = -412_002

        /** 版本不支持该功能 */
        const val ERROR_APP_VERSION_NOT_SUPPORT = -412_003

        /** app 初始化失败 */
        const val ERROR_APP_INIT_FAILED = -412_004

        /** 不支持的分享类型*/
        const val ERROR_SHARE_TYPE_NOT_SUPPORT = -410_004

        /** 分享标题为空 */
        const val ERROR_TITLE_EMPTY = -410_005

        /** 网址为空*/
        const val ERROR_URL_EMPTY = -410_006

        /** 图片为空 */
        const val ERROR_IMAGE_EMPTY = -410_007

        /** 加载图片资源失败  */
        const val ERROR_SOURCE_FETCH_FAILED = -412_005

        /** 网络图片加载请求 响应数据为空 */
        const val ERROR_IMAGE_RESP_DATA_EMPTY = -412_006

        /** 本地图片路径错误 */
        const val ERROR_IMAGE_LOCAL_URL_ERROR = -412_007

        /** 不支持的图片资源*/
        const val ERROR_IMAGE_URL_NOT_SUPPORT = -412_008

        /** 视频为空*/
        const val ERROR_VIDEO_URL_EMPTY = -410_008

        /** 视频过大 */
        const val ERROR_VIDEO_TOO_LARGE = -410_010

        /** 视频目标地址为空*/
        const val ERROR_VIDEO_TARGET_URL_EMPTY = -412_009

        /** 视频路径不存在*/
        const val ERROR_VIDEO_FILE_NULL = -410_009

        /** 图片过大 */
        const val ERROR_IMAGE_TOO_LARGE = -410_011

        /** 文件过大 */
        const val ERROR_FILE_TOO_LARGE = -410_012

        /** 抖音未授权，抖音分享不可用 */
        const val ERROR_DOUYIN_UNAUTHORIZED = -410_013

        /** 具体渠道未在初始化时导入*/
        const val ERROR_CHANNEL_NOT_IMPORTED = -410_014

        /** 微博超话暂不支持 */
        const val ERROR_SUPER_GROUP_NOT_SUPPORT = -412_015

        /** 微博超话名称和小尾巴名称不能为空 */
        const val ERROR_SUPER_GROUP_TITLE_EMPTY = -412_016

        //抖音分享错误码
        /** 抖音创造视频失败 */
        const val ERROR_BEHIND_OPEN_CREATE = -412_011

        /** 抖音发布视频失败 */
        const val ERROR_BEHIND_OPEN_UPLOAD = -412_012

        /** 投放至【今日头条】渠道不支持分享 */
        const val ERROR_BEHIND_NOT_TOUTIAO = -412_013

        /** 抖音授权错误 */
        const val ERROR_BEHIND_AUTH_ERROR = -412_010

        /** 未绑定抖音*/
        const val ERROR_BEHIND_NOT_LOGIN_DOUYIN = -412_014

        /** 未知错误 */
        const val ERROR_UNKNOWN = -419_999

    }

}
