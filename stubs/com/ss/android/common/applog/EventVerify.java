// Stand-in for the analytics (AppLog) library: the debug switch that also sends events to a verify host.
package com.ss.android.common.applog;

public class EventVerify {

    private static final EventVerify INSTANCE = new EventVerify();
    private volatile String eventVerifyUrl;
    private volatile boolean enable;

    public static EventVerify inst() {
        return INSTANCE;
    }

    public void setEventVerifyUrl(String url) {
        eventVerifyUrl = url;
    }

    public String getEventVerifyUrl() {
        return eventVerifyUrl;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
