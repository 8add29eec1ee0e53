// Stand-in for the launcher badge library's lifecycle hook: clears the badge when the app shows.
package com.ss.android.newmedia.redbadge;

import android.content.Context;

import com.ss.android.message.PushLifeAdapter;

public class RedBadgeLifecycleAdapter implements PushLifeAdapter {
    private Context context;

    public static RedBadgeLifecycleAdapter inst(Context context) {
        RedBadgeLifecycleAdapter adapter = new RedBadgeLifecycleAdapter();
        adapter.context = context.getApplicationContext();
        return adapter;
    }

    @Override
    public void onPushStart(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onResume() {
        try {
            RedBadgerManager.inst().removeCount(context);
        } catch (RedBadgeException ignored) {
            // no badge to clear
        }
    }

    public void onPause() {
    }
}
