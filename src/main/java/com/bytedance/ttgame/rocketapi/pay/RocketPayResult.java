package com.bytedance.ttgame.rocketapi.pay;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Outcome of one payment: the product, the order it made (if any) and the error, if it failed.
 */
public class RocketPayResult {
    public GSDKError gsdkError;
    public String productId;
    public String orderId;

    public RocketPayResult(GSDKError gsdkError, String productId, String orderId) {
        this.gsdkError = gsdkError;
        this.productId = productId;
        this.orderId = orderId;
    }
}
