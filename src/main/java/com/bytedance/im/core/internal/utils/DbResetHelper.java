package com.bytedance.im.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.database.helper.ImDbHelper;

/**
 * Throws away a broken database: closes and deletes the user's file and forgets the sync cursors,
 * so the next login syncs everything again. Counts resets for reporting.
 */
public final class DbResetHelper {
    private static final DbResetHelper INSTANCE = new DbResetHelper();

    private DbResetHelper() {
    }

    public static DbResetHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = IMClient.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("imsdk_db_reset", Context.MODE_PRIVATE);
    }

    public void resetDb() {
        Context context = IMClient.getInstance().getContext();
        String dbName = ImDbHelper.getDbName();
        ImDbHelper.getInstance().close();
        if (context != null && dbName != null) {
            context.deleteDatabase(dbName);
        }
        InboxCursorStore.getInstance().clear();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong("last_reset_time", System.currentTimeMillis())
                    .putInt("reset_count", prefs.getInt("reset_count", 0) + 1).apply();
        }
    }

    public long getLastResetTime() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getLong("last_reset_time", 0);
    }

    public int getResetCount() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt("reset_count", 0);
    }
}
