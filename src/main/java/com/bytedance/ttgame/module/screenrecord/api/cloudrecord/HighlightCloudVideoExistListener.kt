package com.bytedance.ttgame.module.screenrecord.api.cloudrecord

interface HighlightCloudVideoExistListener {
    fun onResult(isHasTask: Boolean, videoName: String?, recordExtra: String?)
}
