/*
 * Wraps the JSON "product_list" array, which Gson fills with GoodsBean entries.
 */
package com.bytedance.ttgame.rocketapi.pay

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodsList(@field:SerializedName("product_list") var productList: List<GoodsBean>)
