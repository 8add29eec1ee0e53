/*
 * One page of notices; notices may be null, and nextCursor arrives as next_cursor.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MessageResponse(
    val notices: List<Message>?, // 消息列表
    @SerializedName("next_cursor")
    val nextCursor: Long // 下一页游标
)
