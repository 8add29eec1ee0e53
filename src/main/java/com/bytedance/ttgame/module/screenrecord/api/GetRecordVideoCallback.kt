package com.bytedance.ttgame.module.screenrecord.api

interface GetRecordVideoCallback {
    fun onResult(result: RecordVideoResult)
}
