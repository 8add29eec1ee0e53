/*
 * Records a resource zip's url, timestamp, size and its VEResZipStatus.
 */
package com.bytedance.ttgame.module.screenrecord.net

data class VEResZipInfo(
    var url: String,
    var timestamp: Long,
    var size: Long,
    var veResZipStatus: VEResZipStatus
)
