/*
 * Turns account error objects into JSON maps or a flat text line. Every JSON path ends in the
 * four-argument convertGSDKErrorToJson, which always writes the same five keys: code, message,
 * extraErrorCode, extraErrorMessage and additionalInfo. It copies their values from the error when
 * there is one, and otherwise fills in a client-side fallback built from GSDK_ACCOUNT_CLIENT_OTHER
 * and a caller-supplied message. The convertFailInfoToJson overloads unwrap each result type's
 * gsdkError field. A null result and a result whose gsdkError is null therefore give the same
 * fallback JSON.
 */
package com.bytedance.ttgame.module.account.bridge.utils;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.json.JSONObject;

/**
 * Holds only static helpers and one constant, so it keeps no state between calls.
 */
public class AccountErrorManager {
    /**
     * Client error in the Account module
     */
    public final static int GSDK_ACCOUNT_CLIENT_OTHER = -105999;

    /**
     * Uses the built-in default text as the fallback message, which only appears in the JSON when
     * error is null.
     */
    public static JSONObject convertGSDKErrorToJson(GSDKError error) {
        return convertGSDKErrorToJson(error, "A NullPointerException occurred.");
    }

    /**
     * Allocates a new JSONObject on each call, then delegates the filling to the four-argument
     * overload.
     */
    public static JSONObject convertGSDKErrorToJson(GSDKError error, String clientErrorMsg) {
        JSONObject jsonObject = new JSONObject();
        convertGSDKErrorToJson(jsonObject, error, clientErrorMsg);
        return jsonObject;
    }

    /**
     * Writes into a JSONObject the caller already owns, so the error keys can be added alongside
     * keys that are already there.
     */
    public static void convertGSDKErrorToJson(JSONObject jsonObject, GSDKError error) {
        convertGSDKErrorToJson(jsonObject, error, "A NullPointerException occurred.");
    }

    /**
     * Both branches write the same five keys, so a reader can look up any of them whichever branch
     * ran. For example, with a null error and "login failed", the result is code -105999, message
     * "login failed", extraErrorCode 0, and empty strings for the last two keys.
     */
    public static void convertGSDKErrorToJson(JSONObject jsonObject, GSDKError error, String clientErrorMsg) {
        if (error != null) {
            BaseModule.add(jsonObject, "code", error.getCode());
            BaseModule.add(jsonObject, "message", error.getMessage());
            BaseModule.add(jsonObject, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(jsonObject, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(jsonObject, "additionalInfo", error.getAdditionalInfo());
        } else {
            BaseModule.add(jsonObject, "code", GSDK_ACCOUNT_CLIENT_OTHER);
            BaseModule.add(jsonObject, "message", clientErrorMsg);
            BaseModule.add(jsonObject, "extraErrorCode", 0);
            BaseModule.add(jsonObject, "extraErrorMessage", "");
            BaseModule.add(jsonObject, "additionalInfo", "");
        }
    }

    /**
     * If result is non-null but its gsdkError is null, the call still reaches the fallback branch,
     * because convertGSDKErrorToJson sees a null error either way.
     */
    public static JSONObject convertFailInfoToJson(UserInfoResult result, String clientErrorMsg) {
        if (result != null) {
            return convertGSDKErrorToJson(result.gsdkError, clientErrorMsg);
        } else {
            return convertGSDKErrorToJson(null, clientErrorMsg);
        }
    }

    public static JSONObject convertFailInfoToJson(ReleaseResult result, String clientErrorMsg) {
        if (result != null) {
            return convertGSDKErrorToJson(result.gsdkError, clientErrorMsg);
        } else {
            return convertGSDKErrorToJson(null, clientErrorMsg);
        }
    }

    public static JSONObject convertFailInfoToJson(SuccessionCodeResult result, String clientErrorMsg) {
        if (result != null) {
            return convertGSDKErrorToJson(result.gsdkError, clientErrorMsg);
        } else {
            return convertGSDKErrorToJson(null, clientErrorMsg);
        }
    }

    public static JSONObject convertFailInfoToJson(AccountCodeResult result, String clientErrorMsg) {
        if (result != null) {
            return convertGSDKErrorToJson(result.gsdkError, clientErrorMsg);
        } else {
            return convertGSDKErrorToJson(null, clientErrorMsg);
        }
    }

    public static JSONObject convertFailInfoToJson(CookieResult result, String clientErrorMsg) {
        if (result != null) {
            return convertGSDKErrorToJson(result.gsdkError, clientErrorMsg);
        } else {
            return convertGSDKErrorToJson(null, clientErrorMsg);
        }
    }
    public static JSONObject convertFailInfoToJson(PeerNetworkUserInfoResult result, String clientErrorMsg) {
        if (result != null) {
            return convertGSDKErrorToJson(result.gsdkError, clientErrorMsg);
        } else {
            return convertGSDKErrorToJson(null, clientErrorMsg);
        }
    }

    /**
     * Produces text such as
     * "code=-100001,message=login,extraErrorCode=-1001,extraErrorMessage=null,additionalInfo:x";
     * the last field uses a colon rather than "=". Returns an empty string for a null error.
     */
    public static String gsdkErrorToStr(GSDKError error) {
        return error != null ? new StringBuilder().append("code=").append(error.getCode()).append(",")
                .append("message=").append(error.getMessage()).append(",")
                .append("extraErrorCode=").append(error.getExtraErrorCode()).append(",")
                .append("extraErrorMessage=").append(error.getExtraErrorMessage()).append(",")
                .append("additionalInfo:").append(error.getAdditionalInfo())
                .toString() : "";
    }
}
