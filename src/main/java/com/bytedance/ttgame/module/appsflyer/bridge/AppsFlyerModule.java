/*
 * Relays attribution failures, conversion data and deep-link data from the IAppsFlyerService to
 * the bridge as events on a tunnel. The two static setters register listeners with that service.
 * Until an AppsFlyerModule has been constructed, successful conversion and deep-link results are
 * kept in static fields. The constructor records the tunnel, marks the module registered and sends
 * whatever was buffered. All of this state is static, so every instance and both listeners share
 * one tunnel, one registration flag and one buffer of each kind.
 */
package com.bytedance.ttgame.module.appsflyer.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDataListener;
import com.bytedance.ttgame.module.appsflyer.api.AppsFlyerDeepLinkCallback;
import com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class AppsFlyerModule implements BaseModule {
    /**
     * Application provider, read only by getAppsFlyerUID to pass the Application to the service.
     */
    private IApplicationProvider app;
    public static final String REQUEST_APPSFLYER_DATA_ERROR = "requestAppsFlyerDataError";
    public static final String REQUEST_APPSFLYER_DATA_RESULT = "requestAppsFlyerDataResult";
    public static final String REQUEST_APPSFLYER_CONVERSION_DATA_RESULT = "requestAppsFlyerConversionDataResult";

    public static final String GetAppsFlyerUID = "getAppsFlyerUID";
    /**
     * Deep-link data that arrived before registration; a later arrival replaces an earlier one, so
     * at most one is flushed.
     */
    private static JSONObject mData;
    /**
     * Conversion data that arrived before registration, with the same keep-latest behaviour as
     * mData.
     */
    private static JSONObject mConversionData;

    /**
     * Set to true by the constructor; nothing in this class sets it back to false.
     */
    private static boolean isAppsFlyerModuleRegisted = false;

    /**
     * Overwritten by each new instance, so events from the listeners go to the most recently
     * constructed module's tunnel.
     */
    private static String mTunnel;

    private static final String TAG = "AppsflyerModule";

    /**
     * Must be called for any attribution or conversion event to reach the bridge; it works whether
     * it runs before or after the constructor, because of the buffering.
     */
    public static void setAFDataCallback() {
        ServiceManager.get()
                .getService(IAppsFlyerService.class)
                .setAFDataCallback(new AppsFlyerDataListener() {
                    @Override
                    public void onAttributionFailure(String errMsg) {
                        // A failure that arrives before registration is dropped, not buffered, so
                        // the bridge never sees it.
                        if (isAppsFlyerModuleRegisted) {
                            Timber.tag(TAG).e("onAttributionFailure, errMsg: " + errMsg);
                            JSONObject jso = new JSONObject();

                            BaseModule.add(jso, "code", -1);
                            BaseModule.add(jso, "message", errMsg);
                            GBridgeManager.sendEvent(mTunnel, REQUEST_APPSFLYER_DATA_ERROR, jso);
                        }
                    }

                    @Override
                    public void onConversionDataFail(String errMsg) {
                        if (isAppsFlyerModuleRegisted) {
                            Timber.tag(TAG).e("onConversionDataFail, errMsg: " + errMsg);
                            JSONObject jso = new JSONObject();

                            BaseModule.add(jso, "code", -1);
                            BaseModule.add(jso, "message", errMsg);
                            // Conversion failures share the event name with conversion success; a
                            // receiver tells them apart by code, -1 here against 0 on success.
                            GBridgeManager.sendEvent(mTunnel, REQUEST_APPSFLYER_CONVERSION_DATA_RESULT, jso);
                        }
                    }

                    @Override
                    public void onConversionDataSuccess(Map<String, Object> map) {
                        Timber.tag(TAG).v("onConversionDataSuccess, map=" + map);

                        JSONObject jso = new JSONObject();
                        JSONObject data = new JSONObject();
                        // A null map still produces an empty data object, which is sent or
                        // buffered like any other result.
                        if (map != null) {
                            Iterator<String> it = map.keySet().iterator();
                            String key = null;
                            while (it.hasNext()) {
                                key = it.next();
                                BaseModule.add(data, key, map.get(key));
                            }
                        }

                        // Only the inner data is buffered. The constructor's flush sends it under
                        // "data" with code 0 and message "success".
                        if (isAppsFlyerModuleRegisted) {
                            Timber.tag(TAG).v("requestAppsFlyerConversionDataResult");
                            BaseModule.add(jso, "data", data);
                            BaseModule.add(jso, "code", 0);
                            BaseModule.add(jso, "message", "success");
                            GBridgeManager.sendEvent(mTunnel, REQUEST_APPSFLYER_CONVERSION_DATA_RESULT, jso);
                        } else {
                            // Stored without code or message; the constructor adds those when it
                            // flushes.
                            mConversionData = data;
                        }
                    }
                });
    }

    public static void setAFDeepLinkDataCallback() {
        ServiceManager.get()
                .getService(IAppsFlyerService.class)
                .setAFDeepLinkDataCallback(new AppsFlyerDeepLinkCallback() {
                    @Override
                    public void onAppsFlyerDeepLinking(Map<String, String> map) {
                        Timber.tag(TAG).v("map=" + map);

                        JSONObject jso = new JSONObject();
                        JSONObject data = new JSONObject();
                        // Only "link" and "deep_link_value" are copied; any other keys in the map
                        // are ignored, and a null map leaves data empty.
                        if (map != null) {

                            BaseModule.add(data, "link", map.get("link"));
                            BaseModule.add(data, "deep_link_value", map.get("deep_link_value"));
                        }
                        if (isAppsFlyerModuleRegisted) {
                            Timber.tag(TAG).v("requestAppsFlyerDataResult");
                            // Deep-link results carry only "data", with no code or message field,
                            // unlike conversion results.
                            BaseModule.add(jso, "data", data);
                            GBridgeManager.sendEvent(mTunnel, REQUEST_APPSFLYER_DATA_RESULT, jso);
                        } else {
                            mData = data;
                        }
                    }
                });
    }

    public AppsFlyerModule(String tunnel, IApplicationProvider application) {
        super();
        // The tunnel and flag are set before the flushes below, so buffered results go out on this
        // instance's tunnel and later results are sent directly instead of buffered.
        mTunnel = tunnel;
        app = application;
        isAppsFlyerModuleRegisted = true;
        if (mData != null) {
            Timber.tag(TAG).v("requestAppsFlyerDataResult");
            JSONObject jso = new JSONObject();

            BaseModule.add(jso, "data", mData);
            GBridgeManager.sendEvent(mTunnel, REQUEST_APPSFLYER_DATA_RESULT, jso);
            // Cleared after sending so that a later instance does not send the same data again.
            mData = null;
        }

        if (mConversionData != null) {
            Timber.tag(TAG).v("requestAppsFlyerConversionDataResult");
            JSONObject jso = new JSONObject();

            BaseModule.add(jso, "data", mConversionData);
            BaseModule.add(jso, "code", 0);
            BaseModule.add(jso, "message", "success");
            GBridgeManager.sendEvent(mTunnel, REQUEST_APPSFLYER_CONVERSION_DATA_RESULT, jso);
            mConversionData = null;
        }
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    @GBridgeMethod(
            callName = GetAppsFlyerUID,
            sync = true
    )
    public String getAppsFlyerUID() {
        // Synchronous bridge call; the UID comes straight from the service for the provider's
        // Application.
        return ServiceManager.get()
                .getService(IAppsFlyerService.class).getAppsFlyerUID(app.getApplication());
    }
}
