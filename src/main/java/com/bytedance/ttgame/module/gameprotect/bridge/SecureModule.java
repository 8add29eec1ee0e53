/*
 * Exposes a protection service to a bridge that invokes methods by call name, and every method
 * looks up ISecureService through ServiceManager again on each call instead of keeping it. The two
 * frame-capture checks are asynchronous: they give the service a callback that turns its answer
 * into a map with a numeric code and return that map through the caller's GBridgeContext. The
 * packet-text methods are synchronous and carry raw bytes across the bridge as Base64 text.
 * setPriority and setUserInfo only log and forward their arguments, and the tunnel string passed
 * to the constructor is the only state the module keeps.
 */
package com.bytedance.ttgame.module.gameprotect.bridge;

import android.util.Base64;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.gameprotect.api.ISecureFrameCaptureCallBack;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecureModule implements BaseModule {
    /**
     * Set once by the constructor and returned unchanged by getBridgeTunnel; nothing else in the
     * class reads or writes it.
     */
    private String mTunnel;

    public SecureModule(String tunnel) {
        this.mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    @GBridgeMethod(
            callName = "isFrameCapture"
    )
    public void isFrameCapture(@GBridgeParam GBridgeContext bridgeContext){
        SdkLog.i("SdkInteraction", "start to call isFrameCapture");
        ISecureService service = ServiceManager.get().getService(ISecureService.class);
        // The bridge method returns at once, and the caller gets its answer only when the service
        // invokes one of these callbacks, possibly on another thread.
        service.isFrameCapture(new ISecureFrameCaptureCallBack() {
            @Override
            public void onSuccess(boolean b, String s) {
                // A success map holds code 0, the fixed message "success", the boolean verdict
                // under result and the service's text under detail.
                Map<String, Object> map = new HashMap<>();
                map.put("code", 0);
                map.put("message", "success");
                map.put("result", b);
                map.put("detail", s);
                bridgeContext.callBackResult(map);
                SdkLog.i("SdkInteraction", "isFrameCapture onSuccess callback");
            }

            @Override
            public void onFailure(String s) {
                // A failure uses the fixed code -232102 and puts the service's text under both
                // message and errorMsg, so a caller reading either key finds it.
                Map<String, Object> map = new HashMap<>();
                map.put("code", -232102);
                map.put("message", s);
                map.put("errorMsg", s);
                bridgeContext.callBackResult(map);
                SdkLog.i("SdkInteraction", "isFrameCapture onFailure callback");
            }
        });
    }

    @GBridgeMethod(
            callName = "isFrameCaptureWithTimeout"
    )
    public void isFrameCaptureWithTimeout(@GBridgeParam GBridgeContext bridgeContext, @GBridgeParam("timeout") long timeout) {
        SdkLog.i("SdkInteraction", "start to call isFrameCaptureWithTimeout, timeout = " + timeout);
        ISecureService service = ServiceManager.get().getService(ISecureService.class);
        // Uses the same success and failure maps as isFrameCapture but also passes a timeout, with
        // negative values clamped to 0: -5 becomes 0 and 3000 stays 3000.
        service.isFrameCapture(new ISecureFrameCaptureCallBack() {
            @Override
            public void onSuccess(boolean b, String s) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", 0);
                map.put("message", "success");
                map.put("result", b);
                map.put("detail", s);
                bridgeContext.callBackResult(map);
                SdkLog.i("SdkInteraction", "isFrameCaptureWithTimeout onSuccess callback, result: " + b + " detail: " + s);
            }

            @Override
            public void onFailure(String s) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", -232102);
                map.put("message", s);
                map.put("errorMsg", s);
                bridgeContext.callBackResult(map);
                SdkLog.i("SdkInteraction", "isFrameCaptureWithTimeout onFailure callback, errorMsg: " + s);
            }
        }, timeout > 0 ? timeout : 0);
    }

    @GBridgeMethod(
            sync = true,
            callName = "readPacketText"
    )
    public String readPacketText(){
        ISecureService service = ServiceManager.get().getService(ISecureService.class);
        byte[] bytes = service.getGPPacketText();
        // Base64.DEFAULT wraps the output every 76 characters, so the returned text may contain
        // newlines; writePacketText decodes with the same flag, which accepts that form.
        return new String(Base64.encode(bytes, Base64.DEFAULT));
    }

    @GBridgeMethod(
            sync = true,
            callName = "writePacketText"
    )
    public JSONObject writePacketText(@GBridgeParam("data") String data){
        ISecureService service = ServiceManager.get().getService(ISecureService.class);
        // The data parameter must be Base64 text, the same form readPacketText returns; text that
        // is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
        GSDKError gsdkError = service.uploadPacketText(dataBytes);
        SdkLog.i("SdkInteraction", "writePacketText result:" + gsdkError);
        // The service's error object becomes a JSON object with five keys that is returned
        // directly as the synchronous bridge result.
        JSONObject jsonObject = new JSONObject();
        BaseModule.add(jsonObject, "code", gsdkError.getCode());
        BaseModule.add(jsonObject, "message", gsdkError.getMessage());
        BaseModule.add(jsonObject, "extraErrorCode", gsdkError.getExtraErrorCode());
        BaseModule.add(jsonObject, "extraErrorMessage", gsdkError.getExtraErrorMessage());
        BaseModule.add(jsonObject, "additionalInfo", gsdkError.getAdditionalInfo());
        return jsonObject;
    }

    @GBridgeMethod(
            callName = "setPriority"
    )
    public void setPriority(@GBridgeParam("data") int data) {
        SdkLog.i("SdkInteraction", "setPriority---data="+data);
        ISecureService service = ServiceManager.get().getService(ISecureService.class);
        // The value is logged and forwarded as is, with no range check in this method.
        service.setPriority(data);
    }

    @GBridgeMethod(
            callName = "setUserInfo"
    )
    public void setUserInfo(@GBridgeParam("userType") int userType, @GBridgeParam("roleId") String roleId, @GBridgeParam("serverId")String serverId) {
        SdkLog.i("SdkInteraction", "setUserInfo---userType="+userType + "---roleId="+roleId + "---serverId="+serverId);
        ISecureService service = ServiceManager.get().getService(ISecureService.class);
        // The three values are logged together and then forwarded without any validation in this
        // method.
        service.setUserInfo(userType, roleId, serverId);
    }
}
