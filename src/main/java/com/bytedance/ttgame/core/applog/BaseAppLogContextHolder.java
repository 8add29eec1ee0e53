package com.bytedance.ttgame.core.applog;

/**
 * Holds the analytics agent the core's network and device code read through.
 */
public class BaseAppLogContextHolder {

    private static final BaseAppLogContextHolder INSTANCE = new BaseAppLogContextHolder();

    private volatile ITeaAgent teaAgent;

    public static BaseAppLogContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(ITeaAgent teaAgent) {
        this.teaAgent = teaAgent;
    }

    public ITeaAgent fetchTeaAgent() {
        return teaAgent;
    }
}
