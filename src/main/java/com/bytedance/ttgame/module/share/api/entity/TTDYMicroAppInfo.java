/*
 * Carries four plain strings for a DY micro-app share: an id, a title, a description and an app
 * URL. The fields are filled through setters after the no-argument constructor, none is validated,
 * and all start as null.
 */
package com.bytedance.ttgame.module.share.api.entity;

public class TTDYMicroAppInfo {
    public String getAppId() {
        return appId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    //微应用ID
    private String appId;
    //微应用名称
    private String appTitle;
    //微应用描述
    private String description;
    /**
     * Stored as given, with no check that it is a well-formed URL.
     */
    private String appUrl;

    public TTDYMicroAppInfo() {

    }


    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so an unset field prints as 'null' and an empty
        // one as ''.
        return "TTDYMicroAppInfo{" +
                "appId='" + appId + '\'' +
                ", appTitle='" + appTitle + '\'' +
                ", description='" + description + '\'' +
                ", appUrl='" + appUrl + '\'' +
                '}';
    }
}
