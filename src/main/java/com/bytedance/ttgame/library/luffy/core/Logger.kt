/*
 * Keeps one process-wide LuffyLogger, a DefaultLuffyLogger until set replaces it. Each level
 * method joins its arguments into one message and forwards it, and debug, warn and error are
 * aliases for d, w and e.
 */
package com.bytedance.ttgame.library.luffy.core

import com.bytedance.ttgame.library.luffy.adapter.LuffyLogger

/**
 * Log utility. Messages are joined and passed to a replaceable logger.
 */
internal object Logger {

    private var logger: LuffyLogger = com.bytedance.ttgame.library.luffy.impl.DefaultLuffyLogger()

    fun d(vararg args: String) {
        // joinToString uses ", " as the separator, so d("InternalSub", "msg") logs "InternalSub,
        // msg".
        logger.d(args.joinToString())
    }

    fun e(vararg args: String) {
        logger.e(args.joinToString())
    }

    fun set(impl: LuffyLogger) {
        logger = impl
    }

    fun v(vararg args: String) {
        logger.v(args.joinToString())
    }

    fun w(vararg args: String) {
        logger.w(args.joinToString())
    }

    fun debug(vararg args: String) = d(*args)

    fun warn(vararg args: String) = w(*args)

    fun error(vararg args: String) = e(*args)

}
