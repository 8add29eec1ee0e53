/*
 * Enumerates three asset kinds and converts integer codes into them.
 */
package com.bytedance.ttgame.module.screenrecord.api

enum class SimpleAssetType {
    GMReplayAssetTypeVideo,
    GMReplayAssetTypeAudio,
    GMReplayAssetTypeImage;

    companion object {
        /**
         * Codes 0, 1 and 2 give video, audio and image. Any other code, such as 3 or -1, falls
         * back to video instead of throwing.
         */
        fun fromInt(index: Int): SimpleAssetType {
            return when (index) {
                0 -> GMReplayAssetTypeVideo
                1 -> GMReplayAssetTypeAudio
                2 -> GMReplayAssetTypeImage
                else -> GMReplayAssetTypeVideo
            }
        }
    }
}
