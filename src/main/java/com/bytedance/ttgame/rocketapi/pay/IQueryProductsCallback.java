package com.bytedance.ttgame.rocketapi.pay;

import com.bytedance.ttgame.base.GSDKError;

import java.util.List;

/**
 * Outcome of a product-details query.
 */
public interface IQueryProductsCallback {
    void onSuccess(List<GoodsBean> products);

    void onFailed(GSDKError error);
}
