package com.bytedance.ttgame.module.crash

import com.bytedance.crash.ICrashFilter

/**
 * Which captured crashes are reported: the SDK reports every Java and native crash.
 */
internal class CrashFilter : ICrashFilter {
    override fun onJavaCrashFilter(throwable: Throwable?, thread: Thread?): Boolean = true

    override fun onNativeCrashFilter(crashMessage: String?, threadName: String?): Boolean = true
}
