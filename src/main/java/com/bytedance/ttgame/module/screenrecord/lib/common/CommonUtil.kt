/*
 * Shared helpers for the screen-record module: recursive directory deletion, logging that only
 * happens in debug mode, packing a monitor event into three JSON objects for
 * ReplayManager.monitorEvent, and one single-thread executor for network work.
 */
package com.bytedance.ttgame.module.screenrecord.lib.common

import android.util.Log
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

object CommonUtil {
    const val STATUS_BEGIN = -1
    const val STATUS_SUCC = 0
    const val STATUS_FAIL = 1

    const val MONITOR_DEBUG_SERVICE_NAME = "screenrecord-debug"


    /**
     * Deletes children depth-first so each directory is empty before its own delete; a missing
     * path or a plain file is left untouched.
     */
    fun removeDir(dir: String) {
        val dirFile = File(dir)
        if (!dirFile.exists() || !dirFile.isDirectory()) return
        for (file in dirFile.listFiles()) {
            if (file.isDirectory()) {
                removeDir(file.getAbsolutePath())
            } else {
                file.delete()
            }
        }
        dirFile.delete()
    }

    /**
     * Only logs while ReplayManager.debug is true; passing a throwable switches from warning to
     * error level.
     */
    fun debugLog(msg: String, e: Throwable? = null) {
        if (ReplayManager.debug) {
            if (e == null) {
                Log.w(MONITOR_DEBUG_SERVICE_NAME, msg)
            } else {
                Log.e(MONITOR_DEBUG_SERVICE_NAME, msg, e)
            }
        }
    }

    /**
     * The event name becomes a category key holding status, e.g. event "upload" with status 0
     * gives {"upload":0,"error_code":0}; reasonCode goes into both category and metric, and null
     * reason, extra or typeCode are omitted.
     */
    fun debugMonitor(
        event: String, status: Any,
        reason: String? = null,
        extra: String? = null,
        reasonCode: Int = 0,
        typeCode: Int? = null
    ) {
        val service = MONITOR_DEBUG_SERVICE_NAME
        val category = JSONObject().apply {
            put(event, status)
            put("error_code", reasonCode)
            typeCode?.let {
                put("type_code", it)
            }
        }
        val extraJsonObj = JSONObject().apply {
            reason?.let { put("reason", it) }
            extra?.let { put("extra", it) }
        }
        val metric = JSONObject().apply {
            put("reason_code", reasonCode)
        }
        ReplayManager.monitorEvent(service, category, metric, extraJsonObj)
    }

    /**
     * A single worker thread, so submitted tasks run one at a time in submission order.
     */
    val netWorker: ExecutorService = Executors.newSingleThreadExecutor { r ->
        //命名“视频下载”消息线程
        Thread(null, r, "video-downloader")
    }
}
