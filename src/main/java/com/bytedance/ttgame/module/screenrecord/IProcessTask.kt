/*
 * Describes a processing task: its status enums, input data and ids, and its pause, resume and
 * delete controls. It extends IProcessMonitor, so every task also takes debug events.
 */
package com.bytedance.ttgame.module.screenrecord

import android.content.Context

interface IProcessTask : IProcessMonitor {
    /**
     * 任务状态
     */
    enum class TaskStatus {
        IDLE,
        CLICK_PROCESS, // 用户点击了二次编辑
        PROCESS, // 二次编辑中
        CLICK_PAUSE, // 用户点击暂停
        PAUSE, // 暂停状态
        CLICK_DELETE, // 用户点击删除
        DELETE, // 删除
        ERROR, // 错误
        SUCCESS;

        /**
         * CLICK_PAUSE and CLICK_DELETE count as not running, so a task stops counting as running
         * as soon as pause or delete is clicked.
         */
        fun isRunning(): Boolean {
            return this == PROCESS || this == CLICK_PROCESS
        }
    }

    enum class TaskHighlightProcessStatus {
        IDLE,
        CUT_LIST,
        MUX_LIST,
        MUX,
        HAS_PICTURE,
        REQUEST_KEY_MOMENT,
        HL_CUT_LIST,
        HL_MUX_LIST,
        CUT_REMOTE,
        CUT,
        CONCAT,
        DOWNLOAD_LOCAL_EDITOR_RES,
        LOCAL_EDITOR,
        UPLOAD_VIDEOS,
        UPLOAD_PICTURES,

        SYNC_LOCAL_VIDEO,

        UPLOAD_FRAGMENTS,
        UPLOAD_ACTIVITY_INFO,
        NOTIFY_SERVER_PROCESS_VIDEOS,
        LOOP_QUERY,
        DOWNLOAD_VIDEO,
        SUCCESS;
    }

    /**
     * Mutable task inputs: the orgMp4Path file, the first and last timestamps and an app Context.
     * Every field defaults to null or 0.
     */
    data class ProcessInfo(
        var orgMp4Path: String? = null,
        var firstTsUs: Long = 0,
        var lastTsUs: Long = 0,
        var mAppContext: Context? = null
    )

    var mTaskStatus: TaskStatus
    var mTaskHighlightStatus: TaskHighlightProcessStatus
    var mTaskId: String
    var mProcessType: Int
    var mProcessInfo: ProcessInfo?
    var mProcessTracker: ProcessTracker
    var mReplayTraceId: String

    /**
     * Counts of pauses and retries, held by the implementing task.
     */
    var mPauseTimes: Int
    var mRetryTimes: Int

    /**
     * 暂停转码
     */
    fun pauseProcess(): Boolean

    /**
     * 恢复转码
     */
    fun resumeProcess(): Boolean

    /**
     * 删除转码
     */
    fun deleteProcess()

    /***
     * gpm status
     */
    var mGpmBeginEventStatus: Int
}
