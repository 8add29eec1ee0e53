package com.bytedance.ttgame.module.screenrecord.api

interface ScreenRecordCallback {
    fun onPrepareResult(result: Boolean)

    fun onResult(result: ScreenRecordResult)
}
