// Stand-in for the launcher badge library: keeps the app icon's badge count (no launcher here).
package com.ss.android.newmedia.redbadge;

import android.content.Context;

public class RedBadgerManager {
    private static final RedBadgerManager INSTANCE = new RedBadgerManager();

    public static RedBadgerManager inst() {
        return INSTANCE;
    }

    public void applyCount(Context context, int count) throws RedBadgeException {
        context.getSharedPreferences("red_badge", Context.MODE_PRIVATE).edit().putInt("count", count).apply();
    }

    public void removeCount(Context context) throws RedBadgeException {
        applyCount(context, 0);
    }

    public int getCount(Context context) {
        return context.getSharedPreferences("red_badge", Context.MODE_PRIVATE).getInt("count", 0);
    }
}
