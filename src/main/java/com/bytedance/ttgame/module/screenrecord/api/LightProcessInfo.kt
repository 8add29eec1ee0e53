/*
 * Mutable, Serializable input for lightProcess and generatePreviewToken. It starts with empty
 * video, BGM and sticker lists.
 */
package com.bytedance.ttgame.module.screenrecord.api

import java.io.Serializable

class LightProcessInfo : Serializable {
    /**
     * 视频参数
     */
    var outputInfo = SimpleOutputInfo(0, 0, 30)

    /**
     * 视频列表
     */
    var videoInfoList = ArrayList<SimpleVideoInfo>()

    /**
     * 音频信息列表
     */
    var bgmInfoList = ArrayList<SimpleBGMInfo>()

    /**
     * 贴纸列表
     */
    var stickerInfoList = ArrayList<ISimpleStickerInfo>()
}
