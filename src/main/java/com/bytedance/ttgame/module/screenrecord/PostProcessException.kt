/*
 * Exception carrying a PostProcessError, a reason code, a GSDK error and stack-trace text; msg
 * also becomes the Exception's message.
 */
package com.bytedance.ttgame.module.screenrecord

class PostProcessException(
        // 错误类型
        val error: PostProcessError = PostProcessError.OTHER_ERROR,

        val reasonCode: Int = 0,

        // 自定义的错误信息
        val msg: String = "",

        val gsdkError: WrapperGSDKError = WrapperGSDKError.toOther(),

        // 错误调用堆栈信息
        val logStackTrace: String = ""

) : Exception(msg)
