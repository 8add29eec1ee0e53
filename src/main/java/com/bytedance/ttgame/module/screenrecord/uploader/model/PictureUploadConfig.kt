/*
 * Holds mutable upload settings with defaults, such as host, auth, retry counts, slice timeout,
 * socket count, fail limit and region, plus a separate V2 host, credential and service set.
 */
package com.bytedance.ttgame.module.screenrecord.uploader.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its properties.
 */
@Keep
data class PictureUploadConfig(
    var hostName: String = "",
    var auth: String = "",
    var fileRetryCount: Int = 1,
    var sliceRetryCount: Int = 2,
    var sliceTimeout: Int = 40,
    var socketNumber: Int = 1,
    var maxFailTime: Int = 30,

    var region: String = "",

    var hostNameV2: String = "",
    var accessKeyIdV2: String = "",
    var secretAccessKeyV2: String = "",
    var sessionTokenV2: String = "",
    var serviceIdV2: String = ""
)
