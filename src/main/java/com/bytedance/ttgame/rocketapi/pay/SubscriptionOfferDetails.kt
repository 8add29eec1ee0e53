/*
 * Serializable holder for one subscription offer, whose fields all start null until assigned.
 */
package com.bytedance.ttgame.rocketapi.pay

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class SubscriptionOfferDetails : Serializable {
    var basePlaneId: String? = null
    var offerId: String? = null
    var offerIdToken: String? = null
    var pricingPhases: List<PricingPhases>? = null
}
