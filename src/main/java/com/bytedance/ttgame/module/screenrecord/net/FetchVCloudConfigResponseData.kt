/*
 * Holds upload settings parsed from a fetched config response by Gson, where annotated fields take
 * the JSON keys authorization, user_key and sts_auth, and turns them into a VideoUploadConfig
 * through toConfig. The nested sts credentials are flattened into separate nullable arguments, and
 * uploadType is not carried over.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep

import com.bytedance.ttgame.module.screenrecord.uploader.model.VideoUploadConfig
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and field names through code shrinking so Gson's reflection can still bind them.
 */
@Keep
data class FetchVCloudConfigResponseData(
    @SerializedName("authorization")
    val auth: String,
    var uploadType: Int?,
    var hostName: String?,
    var sliceSize: Int?,
    var enableMutitask: Int?,
    var aliveMaxFailTime: Int?,
    var enableQuic: Int?,
    var enableExternNet: Int?,
    var sliceRetryCount: Int?,
    var sliceTimeout: Int?,
    var enablePostMethod: Int?,                     //是否使用post方法
    var enableExternDNS: Int?,
    var socketNumber: Int?,
    var openTimeOut: Int?,
    var fileTryHttpsEnable: Int?,
    var maxFailTime: Int?,
    var enableHttps: Int?,                          //开启https
    var fileRetryCount: Int?,
    var region: String = "",
    @SerializedName("user_key")
    var userKey: String = "",
    @SerializedName("sts_auth")
    var stsAuth: UploaderV2Auth?
) {

    /**
     * Arguments are positional, so their order must match VideoUploadConfig's constructor; a null
     * stsAuth makes all five sts values null.
     */
    fun toConfig(): VideoUploadConfig {
        return VideoUploadConfig(
            auth,
            hostName,
            sliceSize,
            enableMutitask,
            aliveMaxFailTime,
            enableQuic,
            enableExternNet,
            sliceRetryCount,
            sliceTimeout,
            enablePostMethod,
            enableExternDNS,
            socketNumber,
            openTimeOut,
            fileTryHttpsEnable,
            maxFailTime,
            enableHttps,
            fileRetryCount,
            region,
            userKey,
            stsAuth?.hostName,
            stsAuth?.accessKeyId,
            stsAuth?.secretAccessKey,
            stsAuth?.sessionToken,
            stsAuth?.spaceName
        )
    }

    companion object {
        const val UPLOAD_TYPE_ORIGINAL = 1
        const val UPLOAD_TYPE_SELF = 2
    }
}
