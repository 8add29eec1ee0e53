/*
 * Decides whether a call repeats the last accepted one: it does when it carries the same code
 * within the interval. The state is static and shared by every caller.
 */
package com.jalrofen.together.util;

public class RepeatClickGuard {
    private static long intervalMillis = 1000; // 1 second
    private static long lastTime = 0;
    private static int lastCode = -1;


    public static boolean isRepeat(int consumerCode) {
        return isRepeatWithin(consumerCode, intervalMillis);
    }

    public static boolean isRepeatWithin(int consumerCode, long intervalMills) {
        long now = System.currentTimeMillis();
        long last = lastTime;
        // A repeat does not refresh the timestamp, so the window runs from the last accepted call.
        // Example: code 7 at 0 ms is accepted, at 800 ms rejected, at 1200 ms accepted. A
        // different code is never a repeat and replaces the stored one.
        boolean isRepeat = (lastCode == consumerCode) && (last > 0 && (now - last < intervalMills));
        if (!isRepeat) {
            lastTime = now;
            lastCode = consumerCode;
        }
        return isRepeat;
    }


}
