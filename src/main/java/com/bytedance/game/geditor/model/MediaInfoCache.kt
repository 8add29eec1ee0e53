/*
 * Returns parsed media info for a path and type, parsing once and reusing the stored entry on
 * later calls. The native loader is set up first. A file that fails the non-empty check returns
 * null. Parse failures are not stored, so a later call tries the parse again.
 */
package com.bytedance.game.geditor.model

import com.bytedance.game.geditor.ffmpeg.AudioEditorEngine
import com.bytedance.game.geditor.util.FileValidator
import com.bytedance.game.gffmpeg.FFmpegCmd

/**
 * 缓存已解析的媒体信息
 */
class MediaInfoCache {

    private val mediaInfos = ArrayList<MediaInfo>()

    fun getMediaInfo(mediaType: MediaType, mediaPath: String): MediaInfo? {
        AudioEditorEngine.initLibraryLoader()
        if (!FileValidator.isNonEmptyFile(mediaPath)) {  // 校验文件路径是否正常
            return null
        }
        var mediaInfo =
            mediaInfos.lastOrNull { it.mediaType == mediaType && it.filePath == mediaPath }
        if (mediaInfo == null) {
            val success = FFmpegCmd.parseMediaInfo(
                mediaPath,
                if (mediaType == MediaType.VIDEO) 1 else 0
            ).takeIf {
                // A null result or a duration of zero or less counts as failure.
                it != null && it.durationUs > 0
            }
            if (success == null) {
                return null
            }
            mediaInfo = MediaInfo(mediaPath, mediaType, success)
            mediaInfos.add(mediaInfo)
        }
        return mediaInfo
    }
}
