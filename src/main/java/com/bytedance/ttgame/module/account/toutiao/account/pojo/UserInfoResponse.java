/*
 * Carries a user-info reply. Gson fills logId and data, while code and message are inherited and
 * set by the two-argument constructor or by the static factory, which just delegates to it. The
 * other fields hold error details, the request URL and a cause beside the parsed body.
 */
package com.bytedance.ttgame.module.account.toutiao.account.pojo;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@Keep
public class UserInfoResponse extends BaseResponse implements Serializable {

    @SerializedName("log_id")
    public String logId;

    @SerializedName("data")
    public UserInfoData data;

    public int errorCode;

    @Nullable
    public String requestUrl;

    @Nullable
    public Throwable throwable;

    /**
     * Starts as an empty string, as detailErrorMsg does, so toString and callers see "" rather
     * than null until it is assigned.
     */
    public String errorMsg = "";

    public int detailErrorCode;
    public String detailErrorMsg = "";
    /**
     * Defaults to true under both constructors.
     */
    public boolean isServerError = true;

    public static UserInfoResponse newUserInfoResponse(int code, String message) {
        return new UserInfoResponse(code, message);
    }


    public UserInfoResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public UserInfoResponse() {

    }

    /**
     * True only for codes -30001 and -30002; any other code, including 0, gives false.
     */
    public boolean isSharkProcessingError() {
        return this.code == -30001 || this.code == -30002;
    }

    @NotNull
    @Override
    public String toString() {
        return "UserInfoResponse{"
                + ", code=" + code
                + ", message='" + message + '\''
                + ", errorCode=" + errorCode
                + ", errorMsg='" + errorMsg + '\''
                + ", detailErrorCode=" + detailErrorCode
                + ", detailErrorMsg='" + detailErrorMsg + '\''
                + ", logId=" + logId
                + ", isServerError" + isServerError
                + '}';
    }
}
