package com.bytedance.ttgame.module.screenrecord.api

/**
 * Which network work of a task getWebTraffic measures.
 */
enum class FuncType {
    PROCESS,
    SAVE_TO_SERVER,
}
