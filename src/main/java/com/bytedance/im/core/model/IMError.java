package com.bytedance.im.core.model;

import com.bytedance.im.core.request.RequestItem;

/**
 * Why a request of the IM core failed: a local error code or the server's status, with the
 * server's messages where it gave any.
 */
public class IMError {
    private int code;
    private String statusMsg;
    private String checkMsg;
    private int checkCode;

    public static IMError from(RequestItem item) {
        IMError error = new IMError();
        if (item != null) {
            error.code = item.getStatusCode();
            error.statusMsg = item.getResponse() != null ? item.getResponse().error_desc : item.getErrorMsg();
        }
        return error;
    }

    public static IMError from(int code, int checkCode, String checkMsg) {
        IMError error = new IMError();
        error.code = code;
        error.checkCode = checkCode;
        error.checkMsg = checkMsg;
        return error;
    }

    public int getCode() {
        return code;
    }

    public int getCheckCode() {
        return checkCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    @Override
    public String toString() {
        return "IMError{code=" + code + ", statusMsg=" + statusMsg + ", checkCode=" + checkCode
                + ", checkMsg=" + checkMsg + "}";
    }
}
