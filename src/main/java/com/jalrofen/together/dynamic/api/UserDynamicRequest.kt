/*
 * Request body naming an author, where offset is sent as scroll_idx and Gson omits a null offset
 * or count.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserDynamicRequest(
    @SerializedName("account_info")
    val accountInfo: DynamicAuthor,
    @SerializedName("scroll_idx")
    val offset: Long? = null,
    val count: Int? = null
)
