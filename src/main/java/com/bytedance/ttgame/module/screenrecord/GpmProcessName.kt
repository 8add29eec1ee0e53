/*
 * String constants naming processing steps such as check, download, cut, concat, add sticker, mix,
 * cover and upload, plus total.
 */
package com.bytedance.ttgame.module.screenrecord

object GpmProcessName {
    const val TOTAL = "total"

    const val CHECK = "check"

    const val PROCESS = "process"

    const val LIGHT_PROCESS = "light_process"

    const val DOWNLOAD = "download"

    const val CUT = "cut"

    const val CONCAT = "concat"

    const val ADD_STICKER = "add_sticker"

    const val MIX = "mix"

    const val CHECK_PICTURE = "check_picture"

    const val COVER = "cover"

    const val CHECK_COLLECTION = "check_collection"

    const val UPLOAD = "upload"
}
