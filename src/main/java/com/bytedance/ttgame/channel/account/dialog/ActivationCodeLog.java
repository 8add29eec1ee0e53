/*
 * Builds analytics events for the activation-code screen and sends each as a named JSON object
 * through the main internal service's sendLog. The two activation-code events catch any exception
 * and log it. The login show and close events catch only JSON errors while filling their
 * parameters, then still send whatever was put before the failure. login_id and ui_flag are read
 * from the SDK config service at send time.
 */
package com.bytedance.ttgame.channel.account.dialog;

import android.text.TextUtils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.api.LoginLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationCodeLog {

    /**
     * Tag used only for LoginLogger error output in this class.
     */
    private static final String TAG = "gsdk_account_activation_coe";

    public static void showActivationCodeView() {
        try {
            // The event carries no parameters; its name alone records that the screen was shown.
            JSONObject eventParams = new JSONObject();
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("activation_code_conversion_show", eventParams);
        } catch (Exception e) {
            LoginLogger.e(TAG, e);
        }
    }

    //激活码验证结果
    public static void verifyActivationCodeResult(int status) {
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("status", status);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("activation_code_convert_result", eventParams);
        } catch (Exception e) {
            LoginLogger.e(TAG, e);
        }
    }

    public static void sendLoginShow(String page, String source) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
            params.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sendLog sits outside the try, so a JSONException still sends the partial params. A
        // failure in the service lookup here reaches the caller instead of being logged.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_show", params);
    }

    public static void sendLoginShowClose(String way, String page) {
        JSONObject params = new JSONObject();
        try {
            // A null or empty way leaves the "way" key out of the event entirely.
            if (!TextUtils.isEmpty(way)) {
                params.put("way", way);
            }
            params.put("page", page);
            params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        } catch (JSONException e) {
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_show_close", params);
    }
}
