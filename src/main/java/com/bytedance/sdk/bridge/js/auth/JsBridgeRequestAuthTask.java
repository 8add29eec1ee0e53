/*
 * Fetches JS bridge auth rules from a remote auth service and stores them in JsBridgeAuthManager's
 * auth rule map. requestAuth, reached through the single instance from getInstance, builds a
 * request keyed by the app's access key and enqueues it. Its callback then walks
 * data.packages[accessKey][0].content and turns each entry into a list of AuthRule objects. Two
 * volatile flags coordinate calls: requesting makes calls return early while a request is in
 * flight, and requestSuccess, once set after a content object has been walked, makes every later
 * call return at once. Any other outcome leaves requestSuccess false, so a later call tries again.
 */
package com.bytedance.sdk.bridge.js.auth;

import android.text.TextUtils;

import com.bytedance.common.utility.JsonUtils;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.bridge.BridgeLazyConfig;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.auth.model.AuthRule;
import com.bytedance.sdk.bridge.auth.privilege.JsBridgeAuthManager;
import com.bytedance.sdk.bridge.js.util.StringUtil;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.bytedance.ttnet.utils.BufferQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private and there is a single instance, so both flags are shared by every
 * caller.
 */
public class JsBridgeRequestAuthTask {

    private final static String TAG = "JsBridgeRequestAuthTask";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization creates it only once.
     */
    private static class SingletonHolder {
        private static final JsBridgeRequestAuthTask INSTANCE = new JsBridgeRequestAuthTask();
    }

    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";
    private static final String KEY_PACKAGES = "packages";

    private static final String KEY_PACKAGE_TYPE = "package_type";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_GROUP = "group";
    private static final String KEY_INCLUDED_METHODS = "included_methods";
    private static final String KEY_EXCLUDED_METHODS = "excluded_methods";

    /**
     * Sent as the channel in the request, and the returned package's channel must match it.
     */
    private static final String KEY_CHANNEL_CONTENT = "_jsb_auth";

    /**
     * Only packages whose package_type equals this value are parsed.
     */
    private static final int PACKAGE_TYPE_3 = 3;

    /**
     * Set before any work and cleared on each exit path: the early returns, both callbacks and the
     * catch block.
     */
    private volatile boolean requesting;
    /**
     * Set only after a content object has been walked and never cleared, so all later calls return
     * at once.
     */
    private volatile boolean requestSuccess;

    public static JsBridgeRequestAuthTask getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private JsBridgeRequestAuthTask() {
    }

    /**
     * Only a status of exactly 0 passes; a missing status reads as -1 and fails, and a null object
     * fails.
     */
    private static boolean isApiSuccess(JSONObject jsonObject) {
        if (jsonObject != null) {
            return jsonObject.optInt(KEY_STATUS, -1) == 0;
        }
        return false;
    }

    /**
     * Does not block: the request is enqueued and this method returns before any response, and all
     * results are applied inside the callback.
     */
    public void requestAuth() {
        // Checked before requesting, so once loading has finished, later calls cost nothing.
        if (requestSuccess) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;

        // The start time is used only by the catch block's time cost; the response paths report no
        // timing.
        final long currentTime = System.currentTimeMillis();
        try {
            BridgeService bridgeService = ServiceManager.getService(BridgeService.class);
            // A missing service or lazy config clears the flag and only logs, with no monitor
            // event, so a later call can retry.
            if (bridgeService != null) {
                BridgeLazyConfig bridgeLazyConfig = bridgeService.initBridgeLazyConfig();
                if (bridgeLazyConfig != null) {
                    // When the manager reports the new auth request disabled, the flag is cleared
                    // so a later call can check again.
                    if (!JsBridgeAuthManager.getInstance().isNewAuthRequestEnable()) {
                        requesting = false;
                        return;
                    }
                    NewAuthRequestApi api = BufferQueue.createService("https://bridge-auth.example/", NewAuthRequestApi.class);

                    // Used both as the key under "deployment" in the request and as the key read
                    // from "packages" in the response, so the two must match.
                    final String accessKey = bridgeLazyConfig.getAccessKey();

                    // The Gson body has the shape
                    // {"common":{"aid","app_version","device_id","os":0},"deployment":{accessKey:[{"local_version":0,"channel":"_jsb_auth"}]}}.
                    JsonObject params = new JsonObject();
                    JsonObject deployment = new JsonObject();
                    JsonArray deploymentArray = new JsonArray();
                    JsonObject common = new JsonObject();
                    common.addProperty("aid", bridgeLazyConfig.getAid());
                    common.addProperty("app_version", bridgeLazyConfig.getAppVersion());
                    common.addProperty("device_id", bridgeLazyConfig.getDeviceId());
                    common.addProperty("os", 0);
                    params.add("common", common);

                    JsonObject stringBean = new JsonObject();
                    stringBean.addProperty("local_version", 0);
                    stringBean.addProperty("channel", KEY_CHANNEL_CONTENT);
                    deploymentArray.add(stringBean);

                    deployment.add(accessKey, deploymentArray);

                    params.add("deployment", deployment);

                    api.requesAuthInfo(params).enqueue(new Callback<String>() {
                        @Override
                        public void onFailure(Call<String> call, Throwable throwable) {
                            // A failure only clears the flag and logs; requestSuccess stays false,
                            // so the next requestAuth call sends a fresh request, and no monitor
                            // event is reported here.
                            requesting = false;
                            Logger.INSTANCE.e(TAG, "auth 请求异常: " + throwable.getMessage());
                        }

                        @Override
                        public void onResponse(Call<String> call, SsResponse<String> ssResponse) {
                            Logger.INSTANCE.e(TAG, "auth 请求成功: ");
                            // The flag is cleared before parsing, so another requestAuth call can
                            // start a new request while this response is still being parsed.
                            requesting = false;
                            String body = ssResponse.body();
                            // An empty body only logs, and requestSuccess stays false.
                            if (!StringUtil.isEmpty(body)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    // These are read only for the log below, and optInt here
                                    // defaults to 0, so a body without a status fails isApiSuccess
                                    // (whose default is -1) yet logs status = 0.
                                    String message = jsonObject.optString(KEY_MESSAGE);
                                    int status = jsonObject.optInt(KEY_STATUS);
                                    if (isApiSuccess(jsonObject)) {
                                        JSONObject dataJSONObject = jsonObject.optJSONObject(KEY_DATA);
                                        if (dataJSONObject != null) {
                                            JSONObject packagesJSONObject = dataJSONObject.optJSONObject(KEY_PACKAGES);
                                            if (packagesJSONObject != null) {
                                                // Only the first element of the access key's array
                                                // is used; any further elements are ignored.
                                                JSONArray accessKeys = packagesJSONObject.optJSONArray(accessKey);
                                                if (accessKeys != null && accessKeys.length() > 0) {
                                                    // A first element that is not an object yields null
                                                    // and only logs.
                                                    JSONObject responseContent = accessKeys.optJSONObject(0);
                                                    if (responseContent != null) {
                                                        final String version = responseContent.optString("channel");
                                                        final int packageType = responseContent.optInt(KEY_PACKAGE_TYPE);

                                                        // Both conditions must hold: package_type 3 with
                                                        // channel "_jsb_auth" is parsed, while the same
                                                        // channel with package_type 2 only logs.
                                                        if (packageType == PACKAGE_TYPE_3 && TextUtils.equals(version, KEY_CHANNEL_CONTENT)) {
                                                            JSONObject schemeList = responseContent.optJSONObject(KEY_CONTENT);
                                                            if (schemeList != null) {
                                                                // Each key of content becomes one entry of the auth
                                                                // rule map, whose value is the list of rules parsed
                                                                // from that key's array.
                                                                Iterator<String> keys = schemeList.keys();
                                                                while (keys.hasNext()) {
                                                                    String schemeString = keys.next();
                                                                    JSONArray authRules = schemeList.optJSONArray(schemeString);
                                                                    if (authRules != null) {

                                                                        List<AuthRule> authRuleList = new ArrayList<>();
                                                                        // Each array element is cast to JSONObject and
                                                                        // becomes one AuthRule with pattern, group and two
                                                                        // method lists; optString turns a missing pattern or
                                                                        // group into an empty string.
                                                                        for (int i = 0; i < authRules.length(); i++) {
                                                                            AuthRule authRule = new AuthRule();
                                                                            JSONObject authRuleItem = (JSONObject) authRules.get(i);
                                                                            if (authRuleItem != null) {
                                                                                String pattern = authRuleItem.optString(KEY_PATTERN);
                                                                                String group = authRuleItem.optString(KEY_GROUP);
                                                                                authRule.setPattern(pattern);
                                                                                authRule.setGroup(group);
                                                                                JSONArray includedMethodArray = authRuleItem.optJSONArray(KEY_INCLUDED_METHODS);
                                                                                // Every element is kept, empty strings included,
                                                                                // unlike extractStringList in the config task; a
                                                                                // missing array leaves the rule's included methods
                                                                                // unset and only logs.
                                                                                if (includedMethodArray != null) {
                                                                                    List<String> results = new ArrayList<>();
                                                                                    for (int j = 0; j < includedMethodArray.length(); j++) {
                                                                                        results.add(includedMethodArray.optString(j));
                                                                                    }
                                                                                    authRule.setIncludedMethods(results);
                                                                                } else {
                                                                                    Logger.INSTANCE.e(TAG, "auth 请求成功，但是 includedMethodArray 为空");
                                                                                }
                                                                                JSONArray excludedMethodArray = authRuleItem.optJSONArray(KEY_EXCLUDED_METHODS);
                                                                                // Excluded methods are handled the same way: a
                                                                                // missing array leaves them unset and only logs.
                                                                                if (excludedMethodArray != null) {
                                                                                    List<String> results = new ArrayList<>();
                                                                                    for (int j = 0; j < excludedMethodArray.length(); j++) {
                                                                                        results.add(excludedMethodArray.optString(j));
                                                                                    }
                                                                                    authRule.setExcludedMethods(results);
                                                                                } else {
                                                                                    Logger.INSTANCE.e(TAG, "auth 请求成功，但是 excludedMethodArray 为空");
                                                                                }

                                                                                authRuleList.add(authRule);

                                                                            }
                                                                        }
                                                                        // put replaces any list already stored under the
                                                                        // same key, and keys absent from this response keep
                                                                        // their previous lists.
                                                                        JsBridgeAuthManager.getInstance().getAuthRuleMap().put(schemeString, authRuleList);

                                                                    } else {
                                                                        Logger.INSTANCE.e(TAG, "auth 请求成功，但是 authRules 为空");
                                                                    }
                                                                }
                                                                // Set once the content object has been walked, even
                                                                // when some of its entries had no rule array and
                                                                // were skipped.
                                                                requestSuccess = true;
                                                            } else {
                                                                Logger.INSTANCE.e(TAG, "请求成功，但 content 为空");
                                                            }
                                                        } else {
                                                            Logger.INSTANCE.e(TAG, "auth 请求成功，但不属于鉴权用的域名列表");
                                                        }
                                                    } else {
                                                        Logger.INSTANCE.e(TAG, "auth 请求成功，但是 responseContent 为空");
                                                    }
                                                } else {
                                                    Logger.INSTANCE.e(TAG, "auth 请求成功，但是 accessKeys 为空");
                                                }

                                            } else {
                                                Logger.INSTANCE.e(TAG, "auth 请求成功，但是 packages 为空");
                                            }
                                        } else {
                                            Logger.INSTANCE.e(TAG, "auth 请求成功，但是 data 为空");
                                        }

                                    } else {
                                        Logger.INSTANCE.e(TAG, "auth 请求成功，但是返回结果不 success，message = " + message + " status = " + status);
                                    }
                                } catch (JSONException jsonException) {
                                    // A JSONException stops parsing; lists already put into the
                                    // map for earlier keys stay there, and requestSuccess stays
                                    // false.
                                    jsonException.printStackTrace();
                                }
                            } else {
                                Logger.INSTANCE.e(TAG, "auth 请求成功，但是内容为空");
                            }

                        }
                    });
                } else {
                    requesting = false;
                    Logger.INSTANCE.e(TAG, "bridgeLazyConfig == null");
                }
            } else {
                requesting = false;
                Logger.INSTANCE.e(TAG, "bridgeService == null");
            }

        } catch (Throwable throwable) {
            // Only errors thrown while preparing or enqueuing the request reach here; they clear
            // the flag and report status 1 with the elapsed time to BridgeMonitor.
            requesting = false;
            Logger.INSTANCE.e(TAG, "auth 请求异常: " + throwable.getMessage());
            JSONObject businessData = new JSONObject();
            JsonUtils.optPut(businessData, "auth_error_time_cost", System.currentTimeMillis() - currentTime);
            JSONObject categoryData = new JSONObject();
            JsonUtils.optPut(categoryData, "error_msg", "auth 请求异常: " + throwable.getMessage());
            BridgeMonitor.INSTANCE.monitorEvent(1, "requestAuth", businessData, categoryData);
        }
    }
}
