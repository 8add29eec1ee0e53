/*
 * Describes one pricing phase, with the amount in micros, so 990000 means 0.99 in
 * priceCurrencyCode.
 */
package com.bytedance.ttgame.rocketapi.pay

import androidx.annotation.Keep

@Keep
data class PricingPhases(
    val priceAmountMicros: Long = 0L,
    val priceCurrencyCode: String?,
    val formattedPrice: String?,
    val billingPeriod: String?,
    val recurrenceMode: Int,
    val billingCycleCount: Int
)
