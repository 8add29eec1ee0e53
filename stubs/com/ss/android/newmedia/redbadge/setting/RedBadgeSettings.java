// Stand-in for the launcher badge library's settings: stored, nothing reads them here.
package com.ss.android.newmedia.redbadge.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class RedBadgeSettings {
    private final SharedPreferences prefs;

    private RedBadgeSettings(Context context) {
        prefs = context.getSharedPreferences("red_badge_settings", Context.MODE_PRIVATE);
    }

    public static RedBadgeSettings getInstance(Context context) {
        return new RedBadgeSettings(context.getApplicationContext());
    }

    public void setIsDesktopRedBadgeShow(boolean show) {
        prefs.edit().putBoolean("desktop_red_badge_show", show).apply();
    }

    public void setDesktopRedBadgeArgs(String args) {
        prefs.edit().putString("desktop_red_badge_args", args).apply();
    }
}
