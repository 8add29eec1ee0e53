// Stand-in for the analytics (AppLog) library: bound of the queued events.
package com.ss.android.common.applog;

public class AppLogCache {

    public static void setLimitEventSize(int size) {
        AppLog.setEventLimit(size);
    }
}
