/*
 * Wraps GSDK errors for screen recording. By default, message texts come from the error-code
 * lookup tables. Companion factories build errors from success, the catch-all code -129999, an
 * existing GSDKError or a Throwable. Instance methods return a copy with one field replaced.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.base.GSDKError

class WrapperGSDKError(
    code: Int,
    msg: String = ScreenRecordErrorCode.toMsg(code),
    extraErrorCode: Int = 0,
    extraErrorMessage: String = ScreenRecordExtraCode.toMsg(extraErrorCode),
    additionalInfo: String = ""
) : GSDKError(code, msg, extraErrorCode, extraErrorMessage, additionalInfo) {

    companion object {

        fun toSuccess(msg: String = ""): WrapperGSDKError = WrapperGSDKError(0, additionalInfo = msg)

        fun toOther(msg: String = ""): WrapperGSDKError = WrapperGSDKError(-129999, additionalInfo = msg)

        fun fromGSDKError(gsdkError: GSDKError): WrapperGSDKError {
            return WrapperGSDKError(
                gsdkError.code,
                gsdkError.message,
                gsdkError.extraErrorCode,
                gsdkError.extraErrorMessage,
                gsdkError.additionalInfo)
        }

        /**
         * Any other throwable maps to OTHER_ERROR's code, and so does null. The sibling
         * getPostProcessReasonCode uses the same split and returns -1 in that case.
         */
        fun getPostProcessErrorCode(throwable: Throwable?): Int {
            return if (throwable is PostProcessException) {
                throwable.error.toCode()
            } else {
                PostProcessError.OTHER_ERROR.toCode()
            }
        }

        fun getPostProcessReasonCode(throwable: Throwable?): Int {
            return if (throwable is PostProcessException) {
                throwable.reasonCode
            } else {
                -1
            }
        }

        /**
         * For a PostProcessException, its error is copied with the reason code and message folded
         * into additional info. Otherwise the result is -129999 with the cause's message, which
         * reads "cause: null" for a null throwable.
         */
        fun getPostProcessGSDKError(throwable: Throwable?): GSDKError {
            return if (throwable is PostProcessException) {
                throwable.gsdkError.fromAdditionalInfo("reasonCode: ${throwable.reasonCode}, msg: ${throwable.msg}")
            } else {
                WrapperGSDKError(-129999, additionalInfo = "cause: ${throwable?.message}")
            }
        }
    }

    /**
     * The copy keeps code and extra code but rebuilds msg and extraErrorMessage from the lookup
     * tables, so custom texts are dropped.
     */
    fun fromAdditionalInfo(newAdditionalInfo: String) = WrapperGSDKError(
        code,
        extraErrorCode = extraErrorCode,
        additionalInfo = newAdditionalInfo)

    fun fromCode(newCode: Int) = WrapperGSDKError(
        newCode,
        extraErrorCode = extraErrorCode,
        additionalInfo = additionalInfo)

    /**
     * A null newAdditionalInfo keeps the current additional info.
     */
    fun fromExtraCode(newExtraCode: Int, newAdditionalInfo: String? = null) = WrapperGSDKError(
        code,
        extraErrorCode = newExtraCode,
        additionalInfo = newAdditionalInfo ?: additionalInfo)
}
