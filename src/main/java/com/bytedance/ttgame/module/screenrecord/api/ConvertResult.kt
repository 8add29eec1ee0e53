/*
 * Data holder for one converted video: identifiers, remote and local video and cover locations, an
 * integer video type, template extra text and an md5 string.
 */
package com.bytedance.ttgame.module.screenrecord.api

data class ConvertResult(val aid: String,
                         val shareId: String,
                         val videoId: String,
                         val taskId: String,
                         val videoUrl: String,
                         val localVideoPath: String,
                         val videoType: Int,
                         val coverUrl: String,
                         val coverPath: String,
                         val templateExtra: String,
                         val md5: String
)
