package com.bytedance.ttgame.module.cdkey.api

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a gift claim: the activity's progress and the rewards given.
 */
class GMGiftExchangeResult {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var data: DataBean? = null

    class DataBean {
        @SerializedName("process")
        var process: Any? = null

        @SerializedName("rewards")
        var rewards: Any? = null
    }
}
