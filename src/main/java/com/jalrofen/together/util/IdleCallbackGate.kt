/*
 * Counts outstanding tasks under the instance lock and runs the idle callback whenever the count
 * is zero or below, checked on every release and when a callback is set.
 */
package com.jalrofen.together.util

/**
 * 空闲回调门控。
 * 多个并发任务 acquire/release 计数，当计数归零时触发 idle 回调。
 */
class IdleCallbackGate {
    private var pendingCount = 0
    private var onIdle: (() -> Unit)? = null

    private fun runIdleCallback() {
        if (pendingCount <= 0) {
            onIdle?.invoke()
        }
    }

    @Synchronized
    fun acquire() {
        pendingCount++
    }

    @Synchronized
    fun release() {
        pendingCount--
        runIdleCallback()
    }

    @Synchronized
    fun setIdleCallback(callback: () -> Unit) {
        onIdle = callback
        // Setting a callback while nothing is pending runs it at once.
        runIdleCallback()
    }
}
