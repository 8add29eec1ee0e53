/*
 * Lets the engine upload a local file through IFileUploadService. uploadFile reads type, path,
 * scene and an optional params object from the request, flattens params into a string map, and
 * starts the upload. The service's boolean result comes back asynchronously and is turned into a
 * code 0 or 1 reply through the bridge context.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.fileupload.api.Callback;
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadModule implements BaseModule {
    private String mTunnel;

    public FileUploadModule(String tunnel){
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    @GBridgeMethod(callName = "requestGMUploadFile")
    public void uploadFile(@GBridgeParam("data") JSONObject data, @GBridgeParam GBridgeContext context){
        SdkLog.i("SdkInteraction", "uploadFile");
        String type = data.optString("type");
        String path = data.optString("path");
        String scene = data.optString("scene");
        JSONObject params = data.optJSONObject("params");
        // With no params object the map stays empty rather than null, so the service always
        // receives a map.
        Map<String ,String> paramMap = new HashMap<>();
        if (params != null){
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                // optString turns non-string values such as numbers into text, so {"size": 3} is
                // stored as size mapped to "3".
                String value = params.optString(key);
                paramMap.put(key, value);
            }
        }
        ServiceManager.get().getService(IFileUploadService.class).uploadFileAtPath(type, scene, paramMap, path, new Callback() {
            @Override
            public void onResult(boolean b) {
                JSONObject resultD = new JSONObject();
                // Only true maps to code 0; a false result is reported as code 1 with no further
                // detail.
                if (b == true) {
                    BaseModule.add(resultD, "code", 0);
                    BaseModule.add(resultD, "message", "upload file success");
                } else {
                    BaseModule.add(resultD, "code", 1);
                    BaseModule.add(resultD, "message", "upload file failed");
                }
                context.callBackResult(resultD);
            }
        });
    }
}
