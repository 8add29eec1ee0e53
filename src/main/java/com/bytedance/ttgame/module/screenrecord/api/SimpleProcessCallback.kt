/*
 * Receives a processing job's outcome through onResult and extends IProgressable.
 */
package com.bytedance.ttgame.module.screenrecord.api

interface SimpleProcessCallback : IProgressable {
    fun onResult(result: SimpleProcessResult)
}
