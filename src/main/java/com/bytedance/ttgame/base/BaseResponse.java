package com.bytedance.ttgame.base;

import com.google.gson.annotations.SerializedName;

/**
 * Common head of the SDK servers' JSON answers: a code (0 on success) and a message.
 */
public class BaseResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
