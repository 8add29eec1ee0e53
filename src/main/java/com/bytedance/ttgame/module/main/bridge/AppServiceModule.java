/*
 * Relays deep-link URLs from the Rocket API to the engine as "requestDeepLinkURLResult" events.
 * The static state links two entry points. registerDeeplinkCallback installs the listener, and any
 * URL that arrives before a module is constructed is held in mDeepLinkData. The constructor then
 * marks the module registered and sends the held URL once. Because mTunnel is static, each event
 * goes out on the tunnel of the most recently constructed module.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.DeepLinkUrlCallback;

import org.json.JSONObject;

public class AppServiceModule implements BaseModule{

    private static final String TAG = "AppService";

    private static String mTunnel;
    private static final String GSDK_REQUEST_DEEPLINK_URL_RESULT = "requestDeepLinkURLResult";
    private static boolean isAppServiceModuleRegisted = false;        //if AppServiceModule is registed, DeeplinkData send directly, else save data
    private static String mDeepLinkData;                                          //before the module is registed, deeplinkData is saved into mDeepLinkData

    private IApplicationProvider mApplication;

    public AppServiceModule(String tunnel, IApplicationProvider application){
        mTunnel = tunnel;
        mApplication = application;
        // The flag is set before the flush, so any later callback sends directly instead of
        // buffering.
        isAppServiceModuleRegisted = true;
        if (mDeepLinkData != null){
            SdkLog.v(TAG, "registerAppService");
            JSONObject data = new JSONObject();
            BaseModule.add(data, "data", mDeepLinkData);
            GBridgeManager.sendEvent(mTunnel, GSDK_REQUEST_DEEPLINK_URL_RESULT, data);
            // Cleared after sending, so a later construction does not resend the same URL.
            mDeepLinkData = null;
        }
    }

    public static void registerDeeplinkCallback(){
        SdkLog.i(TAG, "registerDeeplinkCallback");
        // The event is registered on the fixed "tunnel_unity" name, independent of mTunnel.
        GBridgeManager.registerEvent("tunnel_unity", GSDK_REQUEST_DEEPLINK_URL_RESULT);
        Rocket.getInstance().getComponent(IRocketApi.class).setDeepLinkUrlCallback(new DeepLinkUrlCallback() {
            @Override
            public void onResult(String s) {
                if (isAppServiceModuleRegisted){
                    JSONObject data = new JSONObject();
                    BaseModule.add(data, "data", s);
                    GBridgeManager.sendEvent(mTunnel, GSDK_REQUEST_DEEPLINK_URL_RESULT, data);
                    SdkLog.v(TAG, "send deeplink Data:"+ s);
                } else {
                    // Only the latest URL is kept; a second arrival before registration overwrites
                    // the first.
                    mDeepLinkData = s;
                }
            }
        });
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

}
