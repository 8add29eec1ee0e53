// Stand-in for the payment module (billing): no store is reached and every payment answers unpaid.
package com.bytedance.ttgame.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import org.json.JSONObject;

import java.util.List;

public class PayService implements IPayService {
    static final int NOT_PAID = -1;

    private static GSDKError unpaid() {
        return new GSDKError(NOT_PAID, "not paid: no billing here");
    }

    @Override
    public boolean isBsdkPay() {
        return true;
    }

    @Override
    public void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        if (callback != null) {
            callback.onFailed(new RocketPayResult(unpaid(), payInfo == null ? null : payInfo.getProductId(), null));
        }
    }

    @Override
    public void receiveRewards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        pay(null, payInfo, callback);
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback) {
        if (callback != null) {
            callback.onFailed(new RocketGoods(unpaid(), null));
        }
    }

    @Override
    public void queryProducts(List<String> productsIds, IQueryProductsCallback callback) {
        if (callback != null) {
            callback.onFailed(unpaid());
        }
    }

    @Override
    public void restoreSubscription(String subscribeCode, String deviceId, String productCode, String serviceCode) {
    }

    @Override
    public void compensate(String orderId, String queryId, String token) {
    }

    @Override
    public void setV2MinorLimit(String openId, String minorLimitType, IMinorsCallback callback) {
        if (callback != null) {
            callback.onFailed(unpaid());
        }
    }

    @Override
    public void getV2MinorLimit(String channelPlatform, IMinorsCallback callback) {
        if (callback != null) {
            callback.onFailed(unpaid());
        }
    }

    @Override
    public void generalAction(JSONObject msg) {
    }

    @Override
    public void registerGeneralCallback(ICallback<JSONObject> callback) {
    }

    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {
    }

    @Override
    public void init(Context context, String appId) {
    }

    @Override
    public void initOnHomeActivity(Context applicationContext) {
    }

    @Override
    public IRetrofit getPayRetrofit() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public GSDKError getNetError(Context context, String op, Throwable throwable) {
        return new GSDKError(NOT_PAID, op + ": " + throwable);
    }

    @Override
    public String encodeAndEncryptParameters(JSONObject json) {
        return null;
    }

    @Override
    public byte[] decodeAndDecrypt(String originData) {
        return null;
    }
}
