package com.bytedance.ttgame.module.screenrecord.uploader

/**
 * How the events of a [LogEvent] are to be reported.
 */
enum class LogType {
    APPLOG_V3
}
