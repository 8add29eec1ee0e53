/*
 * Bridges CD-key redemption and gift exchange from the engine to ICDKeyService. Both methods are
 * asynchronous bridge calls. Each reads the request fields, hands a request object and a callback
 * to the service, and returns at once. The callback later answers through
 * GBridgeContext.callBackResult with a JSON object. Its "code" is 0 on success or the service's
 * error code on failure, and it also carries a readable "message".
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.framework.gbridge.utils.JsonMapper;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class CDKeyModule implements BaseModule {
    private String mTunnel;

    public CDKeyModule(String tunnel){
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    @GBridgeMethod(callName = "requestCDKey")
    public void cdkeyExchange(@GBridgeParam("data") JSONObject data, @GBridgeParam GBridgeContext context){
        SdkLog.i("SdkInteraction", "cdkeyExchange");
        // Missing fields arrive as "" from optString, so the CDKeyInfo is built even from an
        // incomplete request and passed on as is.
        String cdKey = data.optString("cdKey");
        String roleID = data.optString("role_id");
        String serverID = data.optString("server_id");
        CDKeyInfo cdkeyInfo = new CDKeyInfo(cdKey, roleID, serverID);
        ServiceManager.get().getService(ICDKeyService.class).
                cdkeyExchange(cdkeyInfo, new ICDKeyService.CDKeyExchangeCallback() {
                    @Override
                    public void onFail(@NotNull GSDKError e) {
                        JSONObject data = new JSONObject();
                        BaseModule.add(data, "code", e.getCode());
                        BaseModule.add(data, "message", "cdkeyExchange failed, error:" + e.getMessage());
                        BaseModule.add(data, "extraErrorCode", e.getExtraErrorCode());
                        BaseModule.add(data, "extraErrorMessage", e.getExtraErrorMessage());
                        BaseModule.add(data, "additionalInfo", e.getAdditionalInfo());
                        context.callBackResult(data);
                    }

                    @Override
                    public void onSuccess(@NotNull CDkeyExchangeResult cDkeyExchangeResult) {
                        JSONObject data = new JSONObject();
                        BaseModule.add(data, "code", 0);
                        BaseModule.add(data, "message", "cdkeyExchange success");
                        context.callBackResult(data);
                    }
                });
    }

    @GBridgeMethod(callName = "requestGiftExchange")
    public void giftExchange(@GBridgeParam("data") JSONObject data, @GBridgeParam GBridgeContext context) {
        SdkLog.i("SdkInteraction", "giftExchange");
        String activityID = data.optString("activity_id");
        String processID = data.optString("process_id");
        // optBoolean without a default yields false when from_H5 is absent.
        boolean from_H5 = data.optBoolean("from_H5");
        String serverID = data.optString("server_id");
        String roleID = data.optString("role_id");
        String fromSource = data.optString("from_source");
        ICDKeyService cdKeyService = ServiceManager.get().getService(ICDKeyService.class);
        GMUserInfo gmUserInfo = new GMUserInfo(activityID, processID, from_H5);
        // Optional fields are set only when non-empty, so an absent server_id, role_id or
        // from_source leaves GMUserInfo with whatever its constructor gave it.
        if (serverID != null && serverID.isEmpty() == false){
            gmUserInfo.setServerId(serverID);
        }
        if (roleID != null && roleID.isEmpty() == false) {
            gmUserInfo.setRoleID(roleID);
        }
        if (fromSource != null && fromSource.isEmpty() == false) {
            gmUserInfo.setFromSource(fromSource);
        }
        cdKeyService.gmGiftExchange(gmUserInfo, new ICDKeyService.ExchangeCallback() {
            @Override
            public void onSuccess(@Nullable GMGiftExchangeResult.DataBean data) {
                JSONObject resData = new JSONObject();
                BaseModule.add(resData, "code", 0);
                // The service may report success with no data; the reply then carries only code
                // and message. Otherwise process and rewards are converted with JsonMapper.toJson
                // before being added.
                if (data != null) {
                    BaseModule.add(resData, "process", JsonMapper.toJson(data.getProcess()));
                    BaseModule.add(resData, "rewards", JsonMapper.toJson(data.getRewards()));
                }
                BaseModule.add(resData, "message", "giftExchange success");
                context.callBackResult(resData);
            }
            @Override
            public void onFailed(int errorCode, @NotNull String message) {
                JSONObject resData = new JSONObject();
                // The service's errorCode is passed through unchanged as the reply code.
                BaseModule.add(resData, "code", errorCode);
                BaseModule.add(resData, "message", "giftExchange failed, error:" + message);
                context.callBackResult(resData);
            }
        });
    }
}
