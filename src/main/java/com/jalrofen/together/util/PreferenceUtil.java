/*
 * Gives out SharedPreferences from the application instance: one file per user, named "hamlet_"
 * followed by the session open id, and one shared file that holds settings not tied to any user.
 */
package com.jalrofen.together.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.session.UserSession;

public class PreferenceUtil {

    /** 用户级别的偏好设置 */
    public static SharedPreferences getUserPreferences() {
        return HamletApplication.getInstance().getSharedPreferences(getUserPrefsName(), Context.MODE_PRIVATE);
    }

    public static String getUserPrefsName() {
        // Example: open id "abc" gives the file name "hamlet_abc", so each signed-in user reads
        // separate values.
        return "hamlet_" + UserSession.getOpenId();
    }
    /** 与用户无关的偏好设置 */
    public static SharedPreferences getCommonPreferences() {
        // Also holds the per-permission "asked" flags written by PermissionUtil.
        return HamletApplication.getInstance().getSharedPreferences("hamlet_share", Context.MODE_PRIVATE);
    }
}
