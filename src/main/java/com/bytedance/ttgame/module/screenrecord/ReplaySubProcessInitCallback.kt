package com.bytedance.ttgame.module.screenrecord

import android.content.Context

/**
 * Runs in the editor and preview processes when they start: calls the static onCreate(Context)
 * of the class the host names in the manifest meta-data "gsdk_replay_edit_process_callback".
 */
object ReplaySubProcessInitCallback {
    @JvmStatic
    fun onCreate(context: Context) {
        val classPath = MetaUtil.parseStringInMeta(context, MetaUtil.PUBLIC_KEY_SUB_PROCESS_INIT_CALLBACK)
        if (classPath.isNullOrEmpty()) return
        try {
            Class.forName(classPath).getDeclaredMethod("onCreate", Context::class.java).invoke(null, context)
        } catch (t: Throwable) {
            Util.errorLog("ReplaySubProcessInitCallback $classPath failed", t)
        }
    }
}
