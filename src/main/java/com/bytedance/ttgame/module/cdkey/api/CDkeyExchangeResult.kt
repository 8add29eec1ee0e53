package com.bytedance.ttgame.module.cdkey.api

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a key redemption; code 0 is success.
 */
class CDkeyExchangeResult {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String = ""
}
