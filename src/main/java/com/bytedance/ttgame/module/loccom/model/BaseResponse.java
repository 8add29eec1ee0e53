/*
 * Models a server reply that Gson fills from JSON. The top-level fields bind by their own names,
 * while the nested DataBean binds the "ClientIP" and "Location" keys through SerializedName. The
 * convenience getters reach into data for the client IP and location, and return null instead of
 * failing when the reply carries no data object.
 */
package com.bytedance.ttgame.module.loccom.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    private int code;
    private String log_id;
    private String message;
    private DataBean data;

    /**
     * Returns null when the reply had no data object; otherwise it returns whatever DataBean holds
     * for the "ClientIP" key, which may itself be null.
     */
    public String getClientIP() {
        if (data == null) {
            return null;
        }
        return data.getLocationClientIP();
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Uses the same null guard as getClientIP, so callers get null rather than a
     * NullPointerException.
     */
    public LocationBean getLocationBean() {
        if (data == null) {
            return null;
        }
        return data.getLocationBean();
    }

    public String getLog_id() {
        return log_id;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", log_id='" + log_id + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * clientIP has no setter here; Gson fills it from the reply's "ClientIP" key.
     */
    public static class DataBean {
        @SerializedName("ClientIP")
        private String clientIP;
        @SerializedName("Location")
        private LocationBean locationBean;

        public LocationBean getLocationBean() {
            return locationBean;
        }

        public String getLocationClientIP() {
            return clientIP;
        }

        public void setLocationBean(LocationBean locationBean) {
            this.locationBean = locationBean;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "locationBean=" + locationBean +
                    "\nclientIP=" + clientIP +
                    "\n}";
        }
    }
}
