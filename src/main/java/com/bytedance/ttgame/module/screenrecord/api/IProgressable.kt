package com.bytedance.ttgame.module.screenrecord.api

/**
 * Progress of a long task, from 0 to 1. Callers that do not need it keep the empty default.
 */
interface IProgressable {
    fun onProgress(progress: Float) {}
}
