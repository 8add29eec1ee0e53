/*
 * Page size and page number, serialized as page_size and page_no for Gson.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Paging(
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("page_no")
    val pageNo: Int,
)
