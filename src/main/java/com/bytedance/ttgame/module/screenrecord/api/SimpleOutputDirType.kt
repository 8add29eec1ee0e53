package com.bytedance.ttgame.module.screenrecord.api

enum class SimpleOutputDirType {
    VIDEO_RESULT,
}
