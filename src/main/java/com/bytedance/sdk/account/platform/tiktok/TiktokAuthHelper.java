/*
 * Sends a TikTok authorization request and routes the response back to the waiting
 * AuthorizeCallback. authorize stores the callback in a static SoftReference, builds the request
 * from the caller's scopes, state, entry and extras, and asks the SDK to authorize;
 * BaseTiktokEntryActivity later passes the response to authorizeCallback. A zero error code with a
 * non-empty auth code delivers a Bundle, and every other outcome goes through notifyError. Each
 * outcome clears the stored callback, so one request gets at most one answer, and a new authorize
 * replaces any pending callback.
 */
package com.bytedance.sdk.account.platform.tiktok;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.platform.base.ActivityCounter;
import com.bytedance.sdk.account.platform.base.AppContextHolder;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;

import java.lang.ref.SoftReference;
import java.util.Set;

import org.json.JSONObject;

public class TiktokAuthHelper {
    /**
     * Static, so only one authorization can be pending at a time; being a SoftReference, the
     * callback may be collected while waiting, and the response is then dropped without any
     * report.
     */
    private static SoftReference<AuthorizeCallback> callbackRef;

    public static boolean authorize(TikTokOpenApi tikTokOpenApi, ActivityCounter request,
                                    AuthorizeCallback callback) {
        try {
            // A null API clears any earlier pending callback and reports failure through the
            // return value only.
            if (tikTokOpenApi == null) {
                callbackRef = null;
                return false;
            }
            // The callback is stored before the SDK call so a response arriving later can find it;
            // an exception clears it again and returns false.
            callbackRef = new SoftReference<>(callback);
            Authorization.Request req = buildRequest(request);
            return tikTokOpenApi.authorize(req);
        } catch (Exception e) {
            callbackRef = null;
            e.printStackTrace();
            return false;
        }
    }

    private static Authorization.Request buildRequest(ActivityCounter request) {
        Authorization.Request req = new Authorization.Request();
        // joinScopes returns null for a null or empty set and "" when every entry is empty; the
        // isEmpty checks below skip both, leaving those request fields at their defaults.
        String scopes = joinScopes(request.scopes);
        String optionalScopes0 = joinScopes(request.optionalScopes0);
        String optionalScopes1 = joinScopes(request.optionalScopes1);
        String callerLocalEntry = request.callerLocalEntry;
        String state = request.state;
        if (!TextUtils.isEmpty(scopes)) {
            req.scope = scopes;
        }
        if (!TextUtils.isEmpty(optionalScopes0)) {
            req.optionalScope0 = optionalScopes0;
        }
        if (!TextUtils.isEmpty(optionalScopes1)) {
            req.optionalScope1 = optionalScopes1;
        }
        if (!TextUtils.isEmpty(state)) {
            req.state = state;
        }
        if (!TextUtils.isEmpty(callerLocalEntry)) {
            req.callerLocalEntry = callerLocalEntry;
        }
        if (request.extra != null) {
            req.extras = request.extra;
        }
        return req;
    }

    public static void authorizeCallback(Authorization.Response response) {
        // A null response, as sent for an error intent, is reported with Integer.MAX_VALUE and
        // "response null".
        if (response == null) {
            notifyError(
                    Integer.MAX_VALUE,
                    "response null",
                    null);
            return;
        }

        // Only error code 0 takes the success branch; any other code is passed on unchanged with
        // the response's message and extras.
        if (response.errorCode == 0) {
            String authCode = response.authCode;
            String state = response.state;
            String grantedPermissions = response.grantedPermissions;
            // An auth code that is null or empty counts as a failed response and is reported as
            // invalid_response.
            if (authCode == null || TextUtils.isEmpty(authCode)) {
                notifyError(
                        Integer.MAX_VALUE,
                        "invalid_response",
                        response.extras);
                return;
            }

            // An exception while building the bundle reaches notifyError. The callback is cleared
            // before success is reported, so an exception from onSuccess reports no error.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("auth_code", authCode);
                bundle.putString("state", state);
                bundle.putString("granted_permission", grantedPermissions);
                bundle.putBundle("extras", response.extras);

                // The callback is read once; if it was already collected nothing is reported, but
                // callbackRef is still cleared.
                AuthorizeCallback callback = callbackRef != null ? callbackRef.get() : null;
                if (callback != null) {
                    callbackRef = null;
                    AppContextHolder.onPlatformAuthEvent(
                            "tiktok", 1, null, null, false, null);
                    callback.onSuccess(bundle);
                }
                callbackRef = null;
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(
                        Integer.MAX_VALUE,
                        "invalid_response",
                        response.extras);
            }
        } else {
            notifyError(response.errorCode, response.errorMsg, response.extras);
        }
    }

    public static void resetCallBack() {
        callbackRef = null;
    }

    /**
     * Joins non-empty scopes with commas in the set's iteration order, e.g. {"a", "", "b"} gives
     * "a,b".
     */
    private static String joinScopes(Set<String> scopes) {
        if (scopes != null && !scopes.isEmpty()) {
            StringBuilder builder = new StringBuilder();

            for (String scope : scopes) {
                if (!TextUtils.isEmpty(scope)) {
                    builder.append(scope).append(",");
                }
            }

            // Drops the trailing comma; for {""} nothing is appended, so the result is "".
            return builder.length() > 0
                    ? builder.substring(0, builder.length() - 1)
                    : "";
        } else {
            return null;
        }
    }

    /**
     * Reports a failure to the stored callback and clears it. The extras are attached to the error
     * state and also copied key by key into a JSONObject for the status-0 event; if there is no
     * live callback, only the clearing happens.
     */
    private static void notifyError(int errorCode, String errorMsg, Bundle extra) {
        if (callbackRef != null && callbackRef.get() != null) {
            BufferQueue errorState = new BufferQueue(errorCode, errorMsg);
            // -2 marks a cancelled authorization
            if (errorCode == -2) {
                errorState.isCancel = true;
            }
            JSONObject extraObject = new JSONObject();
            if (extra != null) {
                errorState.extras = extra;
                try {
                    // An exception while copying stops the loop partway; keys copied before it
                    // stay in the event data.
                    for (String key : extra.keySet()) {
                        extraObject.put(key, extra.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            AppContextHolder.onPlatformAuthEvent(
                    "tiktok", 0,
                    errorState.platformErrorCode, errorState.platformErrorMsg, errorState.isCancel,
                    extraObject);
            callbackRef.get().onError(errorState);

        }

        // Cleared whether or not a callback was notified, so a later response finds nothing to
        // report to.
        callbackRef = null;
    }
}
