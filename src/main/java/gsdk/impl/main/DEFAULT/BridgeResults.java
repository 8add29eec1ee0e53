/*
 * Builds BridgeResult values for bridge methods, each carrying a message and a JSON payload.
 */
package gsdk.impl.main.DEFAULT;

import com.bytedance.sdk.bridge.model.BridgeResult;

import org.json.JSONObject;

public class BridgeResults {
    /**
     * Maps a status code to a BridgeResult factory with an empty JSON payload: 1 is success, 0 is
     * error, -1 is no privilege, -2 is method not found and -3 is params error; any other code
     * yields null.
     */
    private static BridgeResult createResult(String msg, int code) {
        BridgeResult result = null;
        switch (code){
            case 1:
                result = BridgeResult.Companion.createSuccessResult(new JSONObject(), msg);
                break;
            case 0:
                result = BridgeResult.Companion.createErrorResult(msg, new JSONObject());
                break;
            case -1:
                result = BridgeResult.Companion.createNoPrivilegeResult(msg, new JSONObject());
                break;
            case -2:
                result = BridgeResult.Companion.createMethodNotFoundResult(msg, new JSONObject());
                break;
            case -3:
                result = BridgeResult.Companion.createParamsErrorResult(msg, new JSONObject());
                break;
            default:
                break;
        }
        return result;
    }

    public static BridgeResult createNoPrivilegeResult(String msg) {
        return createResult(msg, -1);
    }

    public static BridgeResult createErrorResult(String msg) {
        return createResult(msg, 0);
    }

    /**
     * Passes the caller's JSON through as the payload with the fixed message "success", instead of
     * the empty object that createResult would attach.
     */
    public static BridgeResult createSuccessResult(JSONObject params) {
        return BridgeResult.Companion.createSuccessResult(params, "success");
    }
}
