/*
 * Carries the outcome of querying or changing the cookie sync switch: an error object plus the
 * switch status.
 */
package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

@Keep
public class CookieResult {
    public GSDKError gsdkError;
    public boolean status;

    /**
     * Leaves gsdkError null and status false until the caller assigns them.
     */
    public CookieResult(){ }

    /**
     * Status keeps its default of false, so an error-only result reads as switched off.
     */
    public CookieResult(GSDKError gsdkError){
        this.gsdkError = gsdkError;
    }

    public CookieResult(GSDKError gsdkError, boolean status){
       this.gsdkError = gsdkError;
       this.status = status;
    }

    @Override
    public String toString() {
        return "CookieResult{" +
                "gsdkError=" + gsdkError +
                ", status=" + status +
                '}';
    }
}
