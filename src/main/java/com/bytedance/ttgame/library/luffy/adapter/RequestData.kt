package com.bytedance.ttgame.library.luffy.adapter

/**
 * 请求的数据结构
 */
data class RequestData(
        val success: Boolean = false,
        val message: String = "",
        val configs: Map<String, Any>?
)
