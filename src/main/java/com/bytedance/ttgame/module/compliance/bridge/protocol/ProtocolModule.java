/*
 * Forwards protocol calls (user agreement, privacy policy, version consent, management panel) to
 * the IProtocolService component from Rocket. Recording agreement and checking versions pass
 * straight through, and the check returns synchronously. requestProtocolAddress answers once
 * through the GBridgeContext, with either both URLs or a fixed failure code. requestShowLicense
 * registers an event on the tunnel and opens the panel over the current activity. When the user
 * closes the panel, the result arrives as that event instead of a direct reply.
 */
package com.bytedance.ttgame.module.compliance.bridge.protocol;

import android.app.Activity;

import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolPanelCallback;
import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolService;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolAddressData;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.json.JSONObject;

public class ProtocolModule implements BaseModule {

    private String mTunnel;
    private IApplicationProvider mApplication;
    /**
     * Code placed in every failure reply of requestProtocolAddress.
     */
    public static final int GSDK_ACCOUNT_CLIENT_OTHER = -105999;

    public ProtocolModule(String tunnel, IApplicationProvider app) {
        mTunnel = tunnel;
        mApplication = app;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    //标记用户已同意协议更新
    @GBridgeMethod(callName = "setUserHasAgreedProtocolsUpdate")
    public void setUserHasAgreedProtocolsUpdate() {
        SdkLog.v("SdkInteraction", "setUserHasAgreedProtocolsUpdate");
        IProtocolService protocolService = Rocket.getInstance().getComponent(IProtocolService.class);
        protocolService.setUserHasAgreedProtocolsUpdate();
    }


    //用于判断用户是否已经同意所有协议版本
    @GBridgeMethod(callName = "checkProtocolVersion", sync = true)
    public boolean checkProtocolVersion() {
        SdkLog.v("SdkInteraction", "checkProtocolVersion");
        IProtocolService protocolService = Rocket.getInstance().getComponent(IProtocolService.class);
        // The service's boolean is returned directly as the bridge reply, with no logging of the
        // value.
        return protocolService.checkProtocolVersion();
    }

    /**
     * 请求协议地址（用户协议、隐私政策）
     */
    @GBridgeMethod(callName = "requestProtocolAddress")
    public void requestProtocolAddress(@GBridgeParam final GBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "start to call requestProtocolAddress");
        Activity activity = mApplication.getCurrentActivity();
        IProtocolService protocolService = Rocket.getInstance().getComponent(IProtocolService.class);
        // The callback is built first and given to protocolAddress; its two handlers are the only
        // way the bridge caller gets an answer.
        ICallback<ProtocolAddressData> callback = new ICallback<ProtocolAddressData>() {
            @Override
            public void onSuccess(ProtocolAddressData data) {
                JSONObject jsonObject = new JSONObject();
                // A success reply always carries code 0 and "success", plus the two URLs under the
                // same names as the data fields.
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "success");
                BaseModule.add(jsonObject, "userAgreementUrl", data.userAgreementUrl);
                BaseModule.add(jsonObject, "privacyPolicy", data.privacyPolicy);
                bridgeContext.callBackResult(jsonObject);
                SdkLog.i("SdkInteraction", "requestProtocolAddress onSuccess callback");
            }

            @Override
            public void onFailed(ProtocolAddressData exception) {
                // The argument is ignored, so every failure looks the same to the caller: code
                // -105999 and "fail".
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", GSDK_ACCOUNT_CLIENT_OTHER);
                BaseModule.add(jsonObject, "message", "fail");
                bridgeContext.callBackResult(jsonObject);
                SdkLog.i("SdkInteraction", "requestProtocolAddress onFailed callback");
            }
        };
        protocolService.protocolAddress(activity, callback);
    }

    //唤起协议管理面板
    private static final String MANAGEMENT_PANEL_CLOSED_RESULT = "requestManagementPanelClosedResult";

    @GBridgeMethod(callName = "requestShowLicense")
    public void requestShowLicense() {
        SdkLog.v("SdkInteraction", "start to requestShowLicense");
        // Registered before the panel opens, so the close event can be sent on this tunnel
        // whenever the user dismisses it.
        GBridgeManager.registerEvent(mTunnel, MANAGEMENT_PANEL_CLOSED_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        IProtocolService protocolService = Rocket.getInstance().getComponent(IProtocolService.class);
        IProtocolPanelCallback callback = new IProtocolPanelCallback(){
            @Override
            public void OnPanelClosedByUser() {
                // The payload is an empty object; the event name alone tells the caller that the
                // user closed the panel.
                JSONObject jsonObject = new JSONObject();
                GBridgeManager.sendEvent(mTunnel, MANAGEMENT_PANEL_CLOSED_RESULT, jsonObject);
            }
        };
        // Returns without any direct reply; closing the panel is the only thing reported back.
        protocolService.openProtocolPanel(activity, callback);
    }
}
