package com.bytedance.im.core.stat;

import com.bytedance.im.core.report.ReportBuilder;

/**
 * Times the first sync after login and counts the messages it saved.
 */
public final class StatManager {
    private static final StatManager INSTANCE = new StatManager();

    private long initStart;
    private int initMessages;

    private StatManager() {
    }

    public static StatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onInitStart() {
        initStart = System.currentTimeMillis();
        initMessages = 0;
    }

    public synchronized void addInitMessages(int count) {
        initMessages += count;
    }

    public synchronized void onInitEnd() {
        if (initStart > 0) {
            new ReportBuilder("im_init").putParam("duration", System.currentTimeMillis() - initStart)
                    .putParam("messages", initMessages).report();
            initStart = 0;
        }
    }

    public synchronized void reset() {
        initStart = 0;
        initMessages = 0;
    }
}
