package com.bytedance.ttgame.module.compliance.bridge;

import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.module.compliance.api.cookie.CookieResult;
import com.bytedance.ttgame.module.compliance.bridge.realname.utils.RealNameErrorManager;

import org.json.JSONObject;

/**
 * Turns a failed cookie result into the bridge reply: the fields of its error, or the client
 * error code with the default message when it carries none.
 */
public class CookieErrorManager {
    public static final int COOKIE_CLIENT_OTHER = -475999;

    public static JSONObject convertFailInfoToJson(CookieResult result, String defaultMessage) {
        if (result == null || result.gsdkError == null) {
            JSONObject obj = new JSONObject();
            BaseModule.add(obj, "code", COOKIE_CLIENT_OTHER);
            BaseModule.add(obj, "message", defaultMessage);
            return obj;
        }
        return RealNameErrorManager.convertGSDKErrorToJson(result.gsdkError, defaultMessage);
    }
}
