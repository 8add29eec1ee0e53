/*
 * Mutable holder for one response: an int code, a message, a UserSdkData payload and a log id
 * string. Each field has a plain getter and setter, and no value is checked.
 */
package com.bytedance.ttgame.channel.account;

import androidx.annotation.Keep;

@Keep
public class SdkUserInfo {

    private int code;
    private String message;
    private UserSdkData data;
    private String ttLogId;

    public int getCode() {
        return code;
    }

    public UserSdkData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getTtLogId() {
        return ttLogId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserSdkData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTtLogId(String ttLogId) {
        this.ttLogId = ttLogId;
    }
}
