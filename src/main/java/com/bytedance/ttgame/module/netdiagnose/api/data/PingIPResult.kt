package com.bytedance.ttgame.module.netdiagnose.api.data

/**
 * Reachability of a host: the share of tries that got no answer (0..1) and the answer times in ms.
 */
data class PingIPResult(
    val packetLoss: Float,
    val minDelay: Float,
    val maxDelay: Float,
    val avgDelay: Float,
    val stddev: Float
)
