/*
 * Forwards age-gate calls arriving on a bridge tunnel to the IAgeGateService component, which is
 * looked up from Rocket on every call. Setting and querying the status pass straight through, and
 * the query returns its value synchronously. judgeAgeGate answers once through the caller's
 * GBridgeContext. ageGate registers the ageGateResult event on the tunnel before starting the gate
 * and reports its outcome only as that event. The tunnel given to the constructor is also where
 * events are sent, and the application provider supplies the activity that the gate is shown over.
 */
package com.bytedance.ttgame.module.compliance.bridge.agegate;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.utils.JsonMapper;
import com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateCallback;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateResultCallback;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.json.JSONObject;

public class AgeGateModule implements BaseModule {

    /**
     * Read only by ageGate, to get the activity the service displays over.
     */
    private final IApplicationProvider mApplication;
    private final String mTunnel;

    public AgeGateModule(String tunnel, IApplicationProvider app) {
        mTunnel = tunnel;
        mApplication = app;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * The same name is both registered and sent in ageGate, so the two calls stay paired through
     * this one constant.
     */
    private static final String AGE_GATE_RESULT = "ageGateResult";

    @GBridgeMethod(callName = "modifyAgeGateStatusInterface")
    public void modifyAgeGateStatus(@GBridgeParam("status") boolean status){
        SdkLog.i("SdkInteraction", "modifyAgeGateStatus status:"+status);
        final Rocket rocket = Rocket.getInstance();
        rocket.getComponent(IAgeGateService.class).modifyAgeGateStatus(status);
    }

    /**
     * Marked sync, so the returned boolean is the bridge's answer and no GBridgeContext is
     * involved.
     */
    @GBridgeMethod(callName = "queryAgeGateStatusInterface", sync = true)
    public boolean queryAgeGateStatus(){
        SdkLog.i("SdkInteraction", "queryAgeGateStatus");
        final Rocket rocket = Rocket.getInstance();
        boolean status = rocket.getComponent(IAgeGateService.class).queryAgeGateStatus();
        SdkLog.i("SdkInteraction", "queryAgeGateStatus status:"+status);
        return status;
    }

    @GBridgeMethod(callName = "complianceJudgeAgeGateInterface")
    public void judgeAgeGate(@GBridgeParam GBridgeContext gBridgeContext) {
        SdkLog.i("SdkInteraction", "complianceJudgeAgeGate");
        final Rocket rocket = Rocket.getInstance();
        rocket.getComponent(IAgeGateService.class).judgeAgeGate(new IAgeGateResultCallback<AgeGateResult>() {
            @Override
            public void onSuccess(@Nullable AgeGateResult data) {
                // When success data is null the path only logs, so the caller receives no callback
                // for that case.
                if(data != null) {
                    // 判定成功
                    JSONObject ret = JsonMapper.toJson(GMAgeGateResultKt.transformAgeGateResult(data));
                    gBridgeContext.callBackResult(ret);
                } else {
                    SdkLog.i("SdkInteraction", "judge age gate success, AgeGateResult == null");
                }
            }

            @Override
            public void onFailed(@Nullable AgeGateResult data) {
                JSONObject ret;
                // A failure always sends a reply: null data becomes an object with code -475999
                // and the message "AgeGateResult == null", otherwise the converted result is sent.
                if(data != null) {
                    ret = JsonMapper.toJson(GMAgeGateResultKt.transformAgeGateResult(data));
                } else {
                    ret = new JSONObject();
                    BaseModule.add(ret, "code", -475999);
                    BaseModule.add(ret, "message", "AgeGateResult == null");
                }
                gBridgeContext.callBackResult(ret);
            }
        });
    }

    @GBridgeMethod(callName = "ageGateInterface")
    public void ageGate(@GBridgeParam GBridgeContext gBridgeContext) {
        SdkLog.i("SdkInteraction", "ageGate");
        // Registered before the service call, so the event already exists on the tunnel whenever
        // onResult later sends it.
        GBridgeManager.registerEvent(mTunnel, AGE_GATE_RESULT);
        final Rocket rocket = Rocket.getInstance();
        Activity activity = mApplication.getCurrentActivity();
        rocket.getComponent(IAgeGateService.class).ageGate(activity, new IAgeGateCallback(){
            @Override
            public void onResult(boolean result) {
                SdkLog.i("SdkInteraction", "ageGate onResult:"+result);
                // Every result is reported with code 0 and "success"; for example, false gives
                // {"code":0,"message":"success","result":false}, so callers must read the result
                // key rather than the code.
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject, "message", "success");
                BaseModule.add(jsonObject, "result", result);
                // This event is the only output of ageGate; nothing is passed back through
                // gBridgeContext.
                GBridgeManager.sendEvent(mTunnel, AGE_GATE_RESULT, jsonObject);
            }
        });
    }
}
