// Stand-in for GSYVideoPlayer's video manager: the one player that plays, released (r) or taken out of
// fullscreen (p) on request.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class c {
    private static StandardGSYVideoPlayer current;

    public static void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) current.release();
        current = player;
    }

    /** Releases every video. */
    public static void r() {
        if (current != null) current.release();
        current = null;
    }

    /** Leaves fullscreen; true when a player was fullscreen. */
    public static boolean p(Context context) {
        return current != null && current.quitWindowFullscreen();
    }
}
