/*
 * Service contract for the payment module, obtained as an IModuleApi. It covers payment, reward
 * claiming, goods and product queries, subscription restore, order compensation and minor spending
 * limits, and the asynchronous operations report through callbacks rather than return values.
 * generalAction and registerGeneralCallback exchange JSONObject values, and
 * registerExtraPayCallback takes a second pay-result callback. Members marked @InternalApi cover
 * setup, activity results, the network client, error mapping, and encoding or decoding of
 * parameters for use inside the SDK.
 */
package com.bytedance.ttgame.module.pay.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface IPayService extends IModuleApi {
    /**
     * Interface fields are implicitly public static final, so TAG is one shared constant for log
     * lines.
     */
    String TAG = "{PayService}";

    boolean isBsdkPay();

    /**
     * pay is the only entry here that takes an Activity; the others take a Context or no Android
     * object at all.
     */
    void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);

    void receiveRewards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);

    void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback);

    void queryProducts(List<String> productsIds, IQueryProductsCallback callback);

    void restoreSubscription(String subscribeCode, String deviceId, String productCode, String serviceCode);

    void compensate(String orderId, String queryId, String token);

    void setV2MinorLimit(String openId, String minorLimitType, IMinorsCallback callback);

    void getV2MinorLimit(String channelPlatform, IMinorsCallback callback);

    void generalAction(JSONObject msg);

    void registerGeneralCallback(ICallback<JSONObject> callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> callback);
    
    @InternalApi
    void init(Context context, @Nullable String appId);
    
    @InternalApi
    void initOnHomeActivity(Context applicationContext);

    @InternalApi
    IRetrofit getPayRetrofit();

    /**
     * Mirrors the parameters of Activity.onActivityResult, so a host activity can forward its
     * results unchanged.
     */
    @InternalApi
    void onActivityResult(int requestCode, int resultCode, Intent data);

    @InternalApi
    GSDKError getNetError(Context context, String op, Throwable throwable);

    @InternalApi
    String encodeAndEncryptParameters(@NotNull JSONObject json);

    @InternalApi
    byte[] decodeAndDecrypt(String originData);

}
