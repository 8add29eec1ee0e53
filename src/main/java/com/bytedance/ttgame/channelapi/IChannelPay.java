/*
 * Contract for a channel payment integration. Six methods are abstract and must be written; the
 * rest default to doing nothing, returning null, or, for registerGeneralCallback, sending one
 * immediate test result. Callers should expect the default methods to leave their callbacks
 * uncalled.
 */
package com.bytedance.ttgame.channelapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface IChannelPay {
    /**
     * Interface fields, so these codes are implicitly public static final and shared by all
     * implementations.
     */
    int ACTION_SAMSUNG_SET_IAP_MODE = 201;
    int PAY_ERR_CODE_SHARK = 101;
    int PAY_ERR_CODE_CREATE_ORDER_SUCC = 102;
    int PAY_ERR_CODE_START_PAY = 103;
    int PAY_ERR_CODE_CANCEL = 206;

    void init(Context activity, String config, IChannelCallback<String> callback);

    void payOnSuccess(Activity activity, String action, RocketPayInfo info, IChannelCallback<ChannelPayResult> callback);

    /**
     * The default does nothing and never invokes the callback, so a caller waiting for a result
     * gets none unless this is overridden.
     */
    default void pay(@Nullable Activity activity, @NotNull RocketPayInfo payInfo, String action,
                     @Nullable IPayCallback<RocketPayResult> callback) {
    }

    void queryProductDetails(List<String> ids, IChannelCallback<Map<String, Object>> callback);

    default void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Like pay, the default never answers the callback.
     */
    default void queryProducts(
            Context mContext,
            QueryGoodsParams queryParams,
            IPayCallback<RocketGoods> callback) {
    }

    void adaptGoodsForCurrency(RocketGoods rocketGoods, IChannelCallback<RocketGoods> callback);

    void registerExtraPayCallback(IChannelCallback<Map<String, Object>> callback);

    /**
     * The default sends code Integer.MIN_VALUE with a fixed payload under result code 0; a JSON
     * error is printed and the callback is skipped.
     */
    default void registerGeneralCallback(IChannelCallback<JSONObject> callback) {
        try {
            JSONObject o = new JSONObject();
            o.put("code", Integer.MIN_VALUE);
            o.put("payload", "just test");
            callback.onResult(0, o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    default void generalAction(JSONObject param) {
    }

    boolean isBsdkPay();

    /**
     * Null means there are no lifecycle callbacks, and callers must handle a null return.
     */
    default Application.ActivityLifecycleCallbacks getLifecycleCallback() {
        return null;
    }

    /**
     * Both minor-limit defaults leave the IMinorsCallback uncalled.
     */
    default void getV2MinorLimit(String productKey, IMinorsCallback callback) {
    }

    default void setMinorLimit(String productKey, String amount, IMinorsCallback callback) {
    }

    default void compensate(String s, String order, String payload){}
}
