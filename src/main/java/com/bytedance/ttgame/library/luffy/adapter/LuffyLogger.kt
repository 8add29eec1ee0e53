package com.bytedance.ttgame.library.luffy.adapter

/**
 * Where Luffy writes its log; the host may give its own.
 */
interface LuffyLogger {
    fun d(content: String)

    fun e(content: String)

    fun v(content: String)

    fun w(content: String)
}
