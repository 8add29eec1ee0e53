package com.bytedance.ttgame.module.screenrecord.net

/**
 * State of a downloaded editor resource zip. No caller names a state yet.
 */
enum class VEResZipStatus
