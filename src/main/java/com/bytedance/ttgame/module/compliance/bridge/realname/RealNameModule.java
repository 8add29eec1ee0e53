/*
 * Exposes real-name verification to the bridge through two bridge-callable methods, each
 * forwarding to the IRealNameService component obtained from Rocket with the activity that is
 * current at call time. requestIsVerified answers the caller directly through its GBridgeContext
 * with a JSON object. requestRealNameAuth takes no context, so its outcome goes out as a
 * requestRealNameResult event on this module's tunnel, and that event is registered before the
 * service is called. RealNameErrorManager turns GSDKError values into JSON fields for both paths.
 * The tunnel and application provider are fixed in the constructor and shared by every call.
 */
package com.bytedance.ttgame.module.compliance.bridge.realname;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback;
import com.bytedance.ttgame.module.compliance.api.realname.IRealNameService;
import com.bytedance.ttgame.module.compliance.api.realname.RealVerifyInfo;
import com.bytedance.ttgame.module.compliance.bridge.realname.utils.RealNameErrorManager;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.json.JSONObject;

public class RealNameModule implements BaseModule {

    /**
     * Event name used both when registering and when sending the verifyWithUI result, so the two
     * must stay identical.
     */
    private static final String REAL_NAME_RESULT = "requestRealNameResult";
    private static final int PARAM_ERROR = -1001;

    /**
     * Tunnel returned by getBridgeTunnel and used as the channel for the requestRealNameResult
     * event.
     */
    private String mTunnel;
    /**
     * Queried on each call instead of storing an activity, so the service always gets the activity
     * current at that moment.
     */
    private IApplicationProvider mApplication;

    public RealNameModule(String tunnel, IApplicationProvider application) {
        mTunnel = tunnel;
        mApplication = application;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * Each service callback builds a new JSON object and hands it to context.callBackResult, so
     * the result reaches the caller that made this request and no event is involved.
     */
    @GBridgeMethod(callName = "requestIsVerified")
    public void hasVerified(@GBridgeParam GBridgeContext context) {
        SdkLog.i("SdkInteraction", "requestIsVerified");

        Rocket.getInstance().getComponent(IRealNameService.class)
                .hasVerified(mApplication.getCurrentActivity(), new IRealNameCallback<RealVerifyInfo>() {
                    @Override
                    public void onFailed(@Nullable RealVerifyInfo result) {
                        JSONObject object = new JSONObject();
                        // A null result sends an empty object with no code field, unlike
                        // verifyWithUI, where null becomes the default client error.
                        if (result != null) {
                            RealNameErrorManager.convertGSDKErrorToJson(object, result.getGsdkError());
                            SdkLog.i("SdkInteraction", "requestIsVerified onFailed, "
                                    + result.getGsdkError().toString());
                        } else {
                            SdkLog.i("SdkInteraction", "requestIsVerified onFailed, exception is null.");
                        }
                        context.callBackResult(object);
                    }

                    @Override
                    public void onSuccess(@Nullable RealVerifyInfo result) {
                        JSONObject object = new JSONObject();
                        if (result != null) {
                            // Success carries isVerified plus the five error fields, all in one
                            // object, because the error helper adds to the object it is given
                            // rather than replacing it.
                            BaseModule.add(object, "isVerified", result.isVerify());
                            RealNameErrorManager.convertGSDKErrorToJson(object, result.getGsdkError());
                            SdkLog.i("SdkInteraction", "requestIsVerified onSuccess, "
                                    + result.isVerify());
                        } else {
                            SdkLog.i("SdkInteraction", "requestIsVerified onSuccess, result is null.");
                        }
                        context.callBackResult(object);
                    }
                });
    }

    /**
     * No context parameter, so the result cannot be returned to the caller and is sent as an event
     * instead.
     */
    @GBridgeMethod(callName = "requestRealNameAuth")
    public void verifyWithUI() {
        SdkLog.i("SdkInteraction", "requestRealNameAuth");

        // Registered before the service call so the event exists even if a callback fires before
        // verifyWithUI returns.
        GBridgeManager.registerEvent(mTunnel, REAL_NAME_RESULT);

        Rocket.getInstance().getComponent(IRealNameService.class)
                .verifyWithUI(mApplication.getCurrentActivity(), new IRealNameCallback<GSDKError>() {
                    @Override
                    public void onFailed(@Nullable GSDKError result) {
                        // A null error becomes code -105999 with the message "A
                        // NullPointerException occurred." through the one-argument overload.
                        JSONObject object = RealNameErrorManager.convertGSDKErrorToJson(result);
                        SdkLog.i("SdkInteraction", "requestRealNameAuth onFailed, " +
                                ((result == null) ? "null" : result.toString()));
                        GBridgeManager.sendEvent(mTunnel, REAL_NAME_RESULT, object);
                    }

                    @Override
                    public void onSuccess(@Nullable GSDKError result) {
                        // Success and failure send the same JSON shape on the same event, so the
                        // receiver tells them apart only by the code field.
                        JSONObject object = RealNameErrorManager.convertGSDKErrorToJson(result);
                        SdkLog.i("SdkInteraction", "requestRealNameAuth onSuccess, " +
                                ((result == null) ? "null" : result.toString()));
                        GBridgeManager.sendEvent(mTunnel, REAL_NAME_RESULT, object);
                    }
                });
    }

}
