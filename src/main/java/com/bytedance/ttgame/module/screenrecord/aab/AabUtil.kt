package com.bytedance.ttgame.module.screenrecord.aab

import android.content.Context
import timber.log.Timber

/**
 * For app bundles installed as splits: a worker process (recording, editing) must see the code
 * and resources of every installed split before it runs, so their paths are checked here.
 */
object AabUtil {
    fun checkInject(context: Context) {
        val splits = context.applicationInfo.splitSourceDirs ?: return
        val missing = splits.filterNot { java.io.File(it).exists() }
        if (missing.isNotEmpty()) {
            Timber.tag("screenrecord-debug").w("AabUtil split apks not installed: $missing")
        }
    }
}
