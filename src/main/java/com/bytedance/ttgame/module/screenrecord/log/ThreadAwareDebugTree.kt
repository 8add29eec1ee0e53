package com.bytedance.ttgame.module.screenrecord.log

import timber.log.Timber

/**
 * Debug logging that names the thread each line came from, as the recorders work on several.
 */
class ThreadAwareDebugTree : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, "[${Thread.currentThread().name}] $message", t)
    }
}
