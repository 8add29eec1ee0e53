/*
 * Wraps one nullable upload id, which starts as an empty string.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep

@Keep
data class OnlineResponse(
    var upload_id: String? = ""
)
