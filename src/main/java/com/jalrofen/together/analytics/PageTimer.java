/*
 * Tracks how long a page is shown and how much of that time it is active, as public millisecond
 * timestamps that subclasses read and adjust. onEnter resets all state and opens an active span.
 * onInactive and onLeave add the open span to totalActiveTime, and onActive opens a new span. A
 * repeated onActive, onInactive or onLeave only writes a debug log and changes nothing.
 */
package com.jalrofen.together.analytics;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

public class PageTimer {
    private static final String LOG_TAG = CommonUtil.addAppPrefix("BasePage");

    public long enterTime;
    public long leaveTime;
    public boolean isActive;
    public long activeStartTime;
    /**
     * Sum of closed active spans in ms; the span open since activeStartTime is not counted until
     * onInactive or onLeave closes it.
     */
    public long totalActiveTime;

    public void onEnter() {
        logState("enter");
        enterTime = System.currentTimeMillis();
        isActive = true;
        activeStartTime = enterTime;
        totalActiveTime = 0;
        leaveTime = 0;
    }

    public void onActive() {
        if (isActive) {
            logState("active, find page already active");
            return;
        }
        logState("active page");
        isActive = true;
        activeStartTime = System.currentTimeMillis();
    }

    public void onInactive() {
        if (!isActive) {
            logState("inactive, find page not active");
            return;
        }
        logState("inactive page");
        isActive = false;
        if (activeStartTime > 0) {
            totalActiveTime += System.currentTimeMillis() - activeStartTime;
        }
    }

    public void onLeave() {
        // leaveTime stays 0 until the first leave, so a nonzero value marks the page as left until
        // onEnter resets it.
        if (leaveTime > 0) {
            logState("leave, find page already left");
            return;
        }
        logState("leave");
        leaveTime = System.currentTimeMillis();
        if (isActive && activeStartTime > 0) {
            totalActiveTime += leaveTime - activeStartTime;
        }
        isActive = false;
    }

    private void logState(String msg) {
        HamletLogUtil.d(LOG_TAG, this + ":" + msg);
    }
}
