/*
 * Groups the sticker, Bgm and Transition lists that Gson reads from the stickers, bgm and
 * transition keys. Each list is nullable and may be null when its key is absent.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.bytedance.ttgame.module.screenrecord.Bgm
import com.bytedance.ttgame.module.screenrecord.Sticker
import com.bytedance.ttgame.module.screenrecord.Transition
import com.google.gson.annotations.SerializedName

@Keep
data class ProcessInfo constructor(
        @SerializedName("stickers")
        val stickerList: List<Sticker>?,
        @SerializedName("bgm")
        val bgmList: List<Bgm>?,
        @SerializedName("transition")
        val transitionList: List<Transition>?
)
