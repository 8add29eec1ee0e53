// Stand-in for GSYVideoPlayer's orientation helper: turns the activity to landscape on a click and back
// to portrait; it follows no sensor.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private Activity activity;
    private boolean enable = true;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) { this.enable = enable; }

    public void setRotateWithSystem(boolean rotate) { }

    public void resolveByClick() {
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public int backToProtVideo() {
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 0;
    }

    public void releaseListener() {
        activity = null;
    }
}
