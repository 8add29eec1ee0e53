/*
 * Holds the outcome of a cookie-switch service call: an error object, whose code and message the
 * bridge passes on, and a status flag.
 */
package com.bytedance.ttgame.module.compliance.api.cookie;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

@Keep
public class CookieResult {

    public GSDKError gsdkError;
    /**
     * Stays false unless set, since the no-argument and single-argument constructors leave it
     * alone.
     */
    public boolean status;

    public CookieResult(){

    }

    @Override
    public String toString() {
        return "CookieResult{" +
                "gsdkError=" + gsdkError +
                ", status=" + status +
                '}';
    }

    public CookieResult(GSDKError gsdkError) {
        this.gsdkError = gsdkError;
    }

    public CookieResult(GSDKError gsdkError,boolean status) {
        this.gsdkError = gsdkError;
        this.status = status;
    }
}
