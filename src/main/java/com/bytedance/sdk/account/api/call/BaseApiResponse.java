package com.bytedance.sdk.account.api.call;

import org.json.JSONObject;

/**
 * Answer of a passport request. A failed one carries the passport's error code and message.
 */
public class BaseApiResponse {
    public boolean success;
    public int api;
    public int error;
    public String errorMsg;
    public int mDetailErrorCode;
    public String mDetailErrorMsg;
    public String logId;
    /** The request's "data" object as the passport sent it. */
    public JSONObject rawData;

    public BaseApiResponse(boolean success, int api) {
        this.success = success;
        this.api = api;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{success=" + success + ", api=" + api + ", error=" + error
                + ", errorMsg='" + errorMsg + "', detailErrorMsg='" + mDetailErrorMsg + "', logId='" + logId + "'}";
    }
}
