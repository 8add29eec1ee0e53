/*
 * Reads a string value by key from the application's manifest meta-data and logs what it finds.
 */
package com.bytedance.ttgame.module.screenrecord

import android.content.Context
import android.content.pm.PackageManager
import timber.log.Timber

object MetaUtil {
    private const val TAG = "MetaUtil"
    const val PUBLIC_KEY_SUB_PROCESS_INIT_CALLBACK = "gsdk_replay_edit_process_callback"

    /**
     * Returns null when the key is absent, but returns an empty string when the lookup throws, for
     * example when the app has no meta-data Bundle.
     */
    fun parseStringInMeta(context: Context, metaKey: String): String? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData.getString(metaKey).also {
                Timber.tag("screenrecord-debug").d("MetaUtil parseClassPath metaKey = $metaKey, value = $it")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }
}
