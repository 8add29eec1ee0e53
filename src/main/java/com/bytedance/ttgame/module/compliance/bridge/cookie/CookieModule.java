/*
 * Forwards cookie-switch set and query calls to the ICookieService component from Rocket and turns
 * each CookieResult into one JSON reply through the caller's GBridgeContext. In both success
 * handlers a missing result or a missing gsdkError is reported as code -475999 with the message
 * "fail"; otherwise code and message are copied from gsdkError. Failure handlers build their JSON
 * with CookieErrorManager.convertFailInfoToJson, passing "fail" as the default message. Query
 * replies always contain a status key, which is false whenever the result can't be read.
 */
package com.bytedance.ttgame.module.compliance.bridge.cookie;

import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.compliance.api.cookie.CookieResult;
import com.bytedance.ttgame.module.compliance.api.cookie.ICookieService;
import com.bytedance.ttgame.module.compliance.bridge.CookieErrorManager;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.json.JSONObject;

public class CookieModule implements BaseModule {

    private final String mTunnel;
    private final IApplicationProvider mApplication;

    public CookieModule(String tunnel, IApplicationProvider app){
        mTunnel = tunnel;
        mApplication = app;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    private static final String COOKIE_RESULT = "cookieResult";

    @GBridgeMethod(callName = "complianceModifyCookieSwitchStatusInterface")
    public void modifyCookieSwitchStatus(@GBridgeParam GBridgeContext gBridgeContext, @GBridgeParam("status") boolean status){
        SdkLog.i("SdkInteraction", "complianceModifyCookieSwitchStatus, status: "+status);
        final Rocket rocket = Rocket.getInstance();
        rocket.getComponent(ICookieService.class).modifyCookieSwitchStatus(status, new ICallback<CookieResult>() {
            @Override
            public void onSuccess(CookieResult result) {
                SdkLog.i("SdkInteraction", "modifyCookieSwitchStatus -> onSuccess, result:"+result);
                JSONObject jsonObject = new JSONObject();
                // Even on success the code is read from gsdkError, so a result without one is
                // reported as a failure. A result whose error has code 0 is forwarded as code 0
                // with that error's message.
                if(result==null || result.gsdkError==null) {
                    BaseModule.add(jsonObject, "code", -475999);
                    BaseModule.add(jsonObject, "message", "fail");
                } else {
                    BaseModule.add(jsonObject, "code", result.gsdkError.getCode());
                    BaseModule.add(jsonObject, "message", result.gsdkError.getMessage());
                }
                gBridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(CookieResult result) {
                SdkLog.i("SdkInteraction", "modifyCookieSwitchStatus -> onFailed, exception:"+result);
                // The converted JSON is sent as it is, with no status key, because this call has
                // no status to report.
                gBridgeContext.callBackResult(CookieErrorManager.convertFailInfoToJson(result, "fail"));
            }
        });
    }

    @GBridgeMethod(callName = "complianceQueryCookieSwitchStatusInterface")
    public void queryCookieSwitchStatus(@GBridgeParam GBridgeContext gBridgeContext){
        SdkLog.i("SdkInteraction", "complianceQueryCookieSwitchStatus");
        final Rocket rocket = Rocket.getInstance();
        rocket.getComponent(ICookieService.class).queryCookieSwitchStatus( new ICallback<CookieResult>() {
            @Override
            public void onSuccess(CookieResult result) {
                SdkLog.i("SdkInteraction", "queryCookieSwitchStatus -> onSuccess, result:"+result);
                JSONObject jsonObject = new JSONObject();
                if(result==null || result.gsdkError==null) {
                    BaseModule.add(jsonObject, "code", -475999);
                    BaseModule.add(jsonObject, "message", "fail");
                    // Set here as well, so every query reply has the same keys.
                    BaseModule.add(jsonObject, "status", false);
                } else {
                    BaseModule.add(jsonObject, "code", result.gsdkError.getCode());
                    BaseModule.add(jsonObject, "message", result.gsdkError.getMessage());
                    // Status is trusted only when gsdkError is present; a result with status true
                    // but no error still reports false.
                    BaseModule.add(jsonObject, "status", result.status);
                }
                gBridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(CookieResult result) {
                SdkLog.i("SdkInteraction", "queryCookieSwitchStatus -> onFailed, exception:"+result);
                JSONObject jsonObject = CookieErrorManager.convertFailInfoToJson(result, "fail");
                // Added after conversion, so query failure replies carry status just as success
                // replies do.
                BaseModule.add(jsonObject, "status", false);
                gBridgeContext.callBackResult(jsonObject);
            }
        } );
    }
}
