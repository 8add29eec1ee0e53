/*
 * Receives a task's float progress and its final result, with an optional task status.
 */
package com.bytedance.ttgame.module.screenrecord

interface WrapperCallback {
    fun onProgress(progress: Float)
    fun onResult(result: Any, taskStatus: IProcessTask.TaskStatus? = null)
}
