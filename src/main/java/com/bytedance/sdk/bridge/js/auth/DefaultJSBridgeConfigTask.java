/*
 * Fetches a config item with three string lists (call, info, event) from a remote endpoint and
 * hands it to the caller's ConfigResultHandler. requestConfig creates the service through
 * BufferQueue and enqueues the call. On every outcome it calls handler.doResult once, passing a
 * filled JSConfigItem on success and null otherwise. It then reports the elapsed time and a
 * message to BridgeMonitor. isApiSuccess and extractStringList are helpers used only while parsing
 * the response.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.common.utility.JsonUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.auth.privilege.BridgeConfigTask;
import com.bytedance.sdk.bridge.js.util.StringUtil;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.bytedance.ttnet.utils.BufferQueue;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only requestConfig is overridden; the remaining behaviour comes from JSBridgeConfigTask.
 */
public class DefaultJSBridgeConfigTask extends JSBridgeConfigTask {

    private static final String TAG = "DefaultJSBridgeConfigTask";

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SUCCESS = "success";

    @Override
    protected void requestConfig(Map<String, String> paramsMap, BridgeConfigTask.ConfigResultHandler<String, JSConfigItem> handler) {
        // The start time is taken before the service is created, so each reported time cost covers
        // setup plus the whole network round trip; for example, a start at 1000 ms and a response
        // at 1350 ms reports 350.
        final long currentTime = System.currentTimeMillis();
        try {
            ConfigRequestApi api = BufferQueue.createService("https://bridge-config.example", ConfigRequestApi.class);
            // The call runs asynchronously and requestConfig returns before either callback fires,
            // so the result reaches the caller only through handler.
            api.getConfig(paramsMap).enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // On a transport failure the handler gets null first; the event is then
                    // reported with status 2 and the throwable's message.
                    handler.doResult(null);
                    JSONObject businessData = new JSONObject();
                    JsonUtils.optPut(businessData, "config_failure_time_cost", System.currentTimeMillis() - currentTime);
                    JSONObject categoryData = new JSONObject();
                    JsonUtils.optPut(categoryData, "error_msg", "config_failure: " + throwable.getMessage());
                    BridgeMonitor.INSTANCE.monitorEvent(2, "requestConfig", businessData, categoryData);
                }

                @Override
                public void onResponse(Call<String> call, SsResponse<String> ssResponse) {
                    String body = ssResponse.body();
                    // A null or empty body skips parsing and falls through to the shared
                    // null-result path below.
                    if (!StringUtil.isEmpty(body)) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // Success is signalled by the top-level "message" field equalling
                            // "success", not by the HTTP status; a missing "data" object also
                            // counts as no result.
                            if (isApiSuccess(jsonObject)) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if (dataObject != null) {
                                    JSConfigItem item = new JSConfigItem();
                                    JSONArray callArray = dataObject.optJSONArray("call");
                                    // A missing array leaves the matching list of the new item
                                    // untouched, so an item with empty lists is still delivered as
                                    // a success.
                                    extractStringList(callArray, item.callList);
                                    JSONArray infoArray = dataObject.optJSONArray("info");
                                    extractStringList(infoArray, item.infoList);
                                    JSONArray eventArray = dataObject.optJSONArray("event");
                                    extractStringList(eventArray, item.eventList);

                                    handler.doResult(item);
                                    JSONObject businessData = new JSONObject();
                                    JsonUtils.optPut(businessData, "config_success_time_cost", System.currentTimeMillis() - currentTime);
                                    JSONObject categoryData = new JSONObject();
                                    JsonUtils.optPut(categoryData, "error_msg", "config success");
                                    BridgeMonitor.INSTANCE.monitorEvent(0, "requestConfig", businessData, categoryData);
                                    // Returning here keeps the success path from also running the
                                    // null-result reporting below.
                                    return;
                                }
                            }
                        } catch (JSONException jsonException) {
                            // A malformed body is only printed, and control continues to the
                            // shared null-result path.
                            jsonException.printStackTrace();
                        }
                    }
                    // This path is reached for an empty body, a non-success message, a missing
                    // data object or a parse error, and all four report status 3 with the same
                    // message.
                    handler.doResult(null);
                    JSONObject businessData = new JSONObject();
                    JsonUtils.optPut(businessData, "config_failure_time_cost", System.currentTimeMillis() - currentTime);
                    JSONObject categoryData = new JSONObject();
                    JsonUtils.optPut(categoryData, "error_msg", "config success empty");
                    BridgeMonitor.INSTANCE.monitorEvent(3, "requestConfig", businessData, categoryData);
                }
            });
        } catch (Throwable throwable) {
            // Errors thrown while creating the service or enqueuing the call are reported with
            // status 1, and the null result is still delivered so the caller is not left waiting.
            Logger.INSTANCE.e(TAG, "config请求异常: " + throwable.getMessage());
            handler.doResult(null);
            JSONObject businessData = new JSONObject();
            JsonUtils.optPut(businessData, "config_error_time_cost", System.currentTimeMillis() - currentTime);
            JSONObject categoryData = new JSONObject();
            JsonUtils.optPut(categoryData, "error_msg", "config请求异常: " + throwable.getMessage());
            BridgeMonitor.INSTANCE.monitorEvent(1, "requestConfig", businessData, categoryData);
        }
    }

    /**
     * Appends each non-empty string from the array to the given list in array order; a null array
     * or null list does nothing, and optString coerces values, so ["a","",42] adds "a" and "42".
     */
    private static void extractStringList(JSONArray jsonArray, List<String> stringList) {
        if (jsonArray != null && stringList != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String value = jsonArray.optString(i);
                if (!StringUtils.isEmpty(value)) {
                    stringList.add(value);
                }
            }
        }
    }

    /**
     * A null object counts as failure; otherwise only an exact, case-sensitive "success" in the
     * message field passes.
     */
    private static boolean isApiSuccess(JSONObject jsonObject) {
        if (jsonObject != null) {
            return KEY_SUCCESS.equals(jsonObject.optString(KEY_MESSAGE));
        }
        return false;
    }
}
