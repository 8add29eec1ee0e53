package com.bytedance.ttgame.module.bridge.model

import com.google.gson.annotations.SerializedName

/**
 * The whitelist answer: {"code": 0, "message": "...", "data": {"white_list": [...]}}.
 */
class WhiteListInfo {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("white_list")
        var whiteList: List<String> = emptyList()
    }

    override fun toString() = "WhiteListInfo(code=$code, message=$message, whiteList=${data?.whiteList})"
}
