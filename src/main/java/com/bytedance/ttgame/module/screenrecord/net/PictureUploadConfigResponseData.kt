/*
 * Holds upload settings that Gson reads from a server response, with defaults such as one file
 * retry, two slice retries and a slice timeout of 40 for keys the response omits. toConfig turns
 * these settings into the uploader's PictureUploadConfig and flattens the nested sts_auth
 * credentials into its V2 fields.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 模型类：图片上传配置对象
 */
@Keep
data class PictureUploadConfigResponseData constructor(
        @SerializedName("host_name")
        var hostName: String = "",
        @SerializedName("authorization")
        var auth: String = "",
        @SerializedName("file_retry_count")
        var fileRetryCount: Int = 1,
        @SerializedName("slice_retry_count")
        var sliceRetryCount: Int = 2,
        @SerializedName("slice_timeout")
        var sliceTimeout: Int = 40,
        @SerializedName("socket_number")
        var socketNumber: Int = 1,
        @SerializedName("max_fail_time")
        var maxFailTime: Int = 30,
        @SerializedName("sts_auth")
        var uploaderV2Auth: PictureUploaderV2Auth? = null,
        var region: String = ""
) {
    /**
     * Builds a new PictureUploadConfig and copies each field across one-to-one, so callers get the
     * uploader's model rather than this network object.
     */
    fun toConfig(): com.bytedance.ttgame.module.screenrecord.uploader.model.PictureUploadConfig {
        val config = com.bytedance.ttgame.module.screenrecord.uploader.model.PictureUploadConfig()
        config.hostName = hostName
        config.auth = auth
        config.fileRetryCount = fileRetryCount
        config.sliceRetryCount = sliceRetryCount
        config.sliceTimeout = sliceTimeout
        config.socketNumber = socketNumber
        config.maxFailTime = maxFailTime
        config.region = region
        // A null sts_auth, or a null value inside it, becomes an empty string. For example, a
        // response without sts_auth leaves all five V2 fields empty.
        config.hostNameV2 = uploaderV2Auth?.hostName ?: ""
        config.accessKeyIdV2 = uploaderV2Auth?.accessKeyId ?: ""
        config.secretAccessKeyV2 = uploaderV2Auth?.secretAccessKey ?: ""
        config.sessionTokenV2 = uploaderV2Auth?.sessionToken ?: ""
        config.serviceIdV2 = uploaderV2Auth?.serviceId ?: ""
        return config
    }
}
