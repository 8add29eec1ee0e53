package com.bytedance.ttgame.module.screenrecord.recoder

/**
 * Separate from ScreenRecorderHolder.State; the two REQUEST_ values are transitional.
 */
internal enum class State {

    // 录制失败
    FAILED,

    // 刚完成初始化或重置
    UNSTARTED,

    // 停止了录制
    STOPPED,

    // 请求停止录制，但真正停止前处于此状态
    REQUEST_STOP,

    // 请求开始录制，但真正开始前处于此状态
    REQUEST_START,

    // 正在录制中
    RECORDING
}
