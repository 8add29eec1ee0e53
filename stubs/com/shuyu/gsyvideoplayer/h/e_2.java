// Stand-in for GSYVideoPlayer's player factory: the stand-in always plays through android's VideoView.
package com.shuyu.gsyvideoplayer.h;

public class e_2 {
    private static Class<?> manager = d_2.class;

    public static void b(Class<?> playManager) {
        manager = playManager;
    }
}
