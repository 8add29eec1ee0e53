/*
 * Holds one purchasable product parsed from JSON. Gson fills each field through its field-level
 * snake_case key, and every field is nullable, so a key missing from the JSON leaves that field
 * null. Keep stops shrinking from removing or renaming the class.
 */
package com.bytedance.ttgame.rocketapi.pay

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodsBean(
    @field:SerializedName("product_id")
    var productId: String?,
    @field:SerializedName("price_desc")
    var priceDesc: String?,
    @field:SerializedName("product_name")
    var productName: String?,
    @field:SerializedName("product_type")
    var productType: Int?,
    @field:SerializedName("price")
    var price: Int?,
    @field:SerializedName("coins")
    var coins: Int?,
    @field:SerializedName("currency")
    var currency: String?,
    @field:SerializedName("extra")
    var extra: String?
) {
    override fun toString(): String {
        // Prints the fields in a different order than the constructor, with priceDesc after price,
        // and writes absent values as null, for example price=null.
        return "GoodsBean(productId=$productId, productName=$productName, productType=$productType, price=$price, priceDesc=$priceDesc, coins=$coins, currency=$currency, extra=$extra)"
    }
}
