/*
 * Immutable record of a file path, its media type and parsed video info.
 */
package com.bytedance.game.geditor.model

import com.bytedance.game.gffmpeg.GVideoInfo

data class MediaInfo(val filePath: String, val mediaType: MediaType, val info: GVideoInfo)
