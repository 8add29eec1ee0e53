/*
 * Converts a GSDKError into the five bridge fields code, message, extraErrorCode,
 * extraErrorMessage and additionalInfo, or into one log string. Every JSON overload ends in the
 * four-argument version: those returning a JSONObject fill a fresh object, while those taking one
 * add to the caller's object and keep its other keys. A null error yields fixed defaults headed by
 * GSDK_ACCOUNT_CLIENT_OTHER, and the caller can supply the message.
 */
package com.bytedance.ttgame.module.compliance.bridge.realname.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

import org.json.JSONObject;

public class RealNameErrorManager {

    /**
     * Code reported whenever no GSDKError is supplied.
     */
    public static final int GSDK_ACCOUNT_CLIENT_OTHER = -105999;

    /**
     * Example: null gives code -105999 and message "A NullPointerException occurred.", with
     * extraErrorCode 0 and empty strings for the other two fields.
     */
    public static JSONObject convertGSDKErrorToJson(@Nullable GSDKError gsdkError) {
        return convertGSDKErrorToJson(gsdkError, "A NullPointerException occurred.");
    }

    /**
     * Null yields an empty string. The last field is written as "additionalInfo:" rather than with
     * "=".
     */
    public static String gsdkErrorToStr(@Nullable GSDKError gsdkError) {
        if (gsdkError != null) {
            return "code=" + gsdkError.getCode()
                    + ",message=" + gsdkError.getMessage()
                    + ",extraErrorCode=" + gsdkError.getExtraErrorCode()
                    + ",extraErrorMessage=" + gsdkError.getExtraErrorMessage()
                    + ",additionalInfo:" + gsdkError.getAdditionalInfo();
        }
        return "";
    }

    public static JSONObject convertGSDKErrorToJson(@Nullable GSDKError gsdkError, String nullDefaultMessage) {
        JSONObject obj = new JSONObject();
        convertGSDKErrorToJson(obj, gsdkError, nullDefaultMessage);
        return obj;
    }

    public static void convertGSDKErrorToJson(@NonNull JSONObject result, @Nullable GSDKError gsdkError) {
        convertGSDKErrorToJson(result, gsdkError, "A NullPointerException occurred.");
    }

    /**
     * Callers must pass a non-null result object, since fields are added to it in place.
     */
    public static void convertGSDKErrorToJson(@NonNull JSONObject result, @Nullable GSDKError gsdkError,
                                              String nullDefaultMessage) {
        if (gsdkError != null) {
            BaseModule.add(result, "code", gsdkError.getCode());
            BaseModule.add(result, "message", gsdkError.getMessage());

            BaseModule.add(result, "extraErrorCode", gsdkError.getExtraErrorCode());
            BaseModule.add(result, "extraErrorMessage", gsdkError.getExtraErrorMessage());
            BaseModule.add(result, "additionalInfo", gsdkError.getAdditionalInfo());
        } else {
            // No error given: report a generic client error with the supplied message
            BaseModule.add(result, "code", GSDK_ACCOUNT_CLIENT_OTHER);
            BaseModule.add(result, "message", nullDefaultMessage);
            // The default branch writes the same five keys as the error branch, so a receiver can
            // read each key without checking whether it exists.
            BaseModule.add(result, "extraErrorCode", 0);
            BaseModule.add(result, "extraErrorMessage", "");
            BaseModule.add(result, "additionalInfo", "");
        }
    }
}
