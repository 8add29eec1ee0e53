package com.bytedance.ttgame.module.screenrecord.api

/**
 * Recording quality; the ordinal is what the recorders and the bridge pass around.
 */
enum class Quality {
    LOW,
    MEDIUM,
    HIGH,
}
