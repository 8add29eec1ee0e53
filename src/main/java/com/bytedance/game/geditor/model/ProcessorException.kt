/*
 * Throwable that carries an error code; the message defaults to the text ProcessorErrorCode gives
 * for that code.
 */
package com.bytedance.game.geditor.model

import com.bytedance.game.geditor.api.ProcessorErrorCode

/**
 * 异常信息类
 *
 */
class ProcessorException(
    val code: Int,
    val msg: String = ProcessorErrorCode.toMsg(code)
) : Throwable() {
    override fun toString(): String {
        return "ProcessorException(code=$code, msg=$msg)"
    }
}
