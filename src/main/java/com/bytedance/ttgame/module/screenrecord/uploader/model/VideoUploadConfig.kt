package com.bytedance.ttgame.module.screenrecord.uploader.model

/**
 * Only auth must be non-null. Region and userKey are the only parameters with defaults (empty
 * strings), so every nullable field, V2 credentials included, must be passed explicitly, even as
 * null. Being a data class, toString prints every field.
 */
data class VideoUploadConfig(
        val auth: String,
        var hostName: String?, // 地址
        var sliceSize: Int?, // 分片大小
        var enableMutitask: Int?, // 启动多任务
        var aliveMaxFailTime: Int?, // 最大错误次数
        var enableQuic: Int?, // 是否使用quic
        var enableExternNet: Int?, // 是否使用外部网络
        var sliceRetryCount: Int?, // 单个片最大重试次数
        var sliceTimeout: Int?, // 上传分片超时
        var enablePostMethod: Int?, // 是否允许POST上传
        var enableExternDNS: Int?,  // 是否使用私有DNS
        var socketNumber: Int?,  // 上传socket连接个数
        var openTimeOut: Int?,  // 上传连接超时
        var fileTryHttpsEnable: Int?,  // 是否允许Https失败后fallback到Http
        var maxFailTime: Int?,  //允许上传失败次数
        var enableHttps: Int?,  // 是否使用https上传
        var fileRetryCount: Int?,  //整个文件最大重试次数
        var region: String = "",  // 文件存储区域
        var userKey: String = "",  //文件在服务侧的路径
        var hostNameV2: String?, // 地址v2
        var accessKeyIdV2: String?, //上传sdk V2版的access key id
        var secretAccessKeyV2: String?,//上传sdk V2版的secret access key
        var sessionTokenV2: String?,// 上传sdk V2版的session token
        var spaceNameV2: String?  // space名称
)
