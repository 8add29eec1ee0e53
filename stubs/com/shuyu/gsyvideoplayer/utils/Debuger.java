// Stand-in for GSYVideoPlayer's debug switch.
package com.shuyu.gsyvideoplayer.utils;

public class Debuger {
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }
}
