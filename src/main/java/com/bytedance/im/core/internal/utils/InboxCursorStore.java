package com.bytedance.im.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.im.core.client.IMClient;

/**
 * Sync state kept per user across restarts: each inbox's cursor and the repair times. Before init
 * (no context) reads give the defaults and writes are dropped.
 */
public final class InboxCursorStore {
    private static final InboxCursorStore INSTANCE = new InboxCursorStore();

    private InboxCursorStore() {
    }

    public static InboxCursorStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = IMClient.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("imsdk_" + IMClient.getInstance().getBridge().getUid(), Context.MODE_PRIVATE);
    }

    private long getLong(String key, long defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    private void putLong(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    /**
     * The server cursor up to which the inbox's messages are saved; 0 before the first sync.
     */
    public long getCursor(int inboxType) {
        return getLong("cursor_" + inboxType, 0);
    }

    public void setCursor(int inboxType, long cursor) {
        putLong("cursor_" + inboxType, cursor);
    }

    public long getConversationRepairTime(String conversationId) {
        return getLong("repair_" + conversationId, 0);
    }

    public void setConversationRepairTime(String conversationId, long time) {
        putLong("repair_" + conversationId, time);
    }

    public long getRepairTime() {
        return getLong("repair_time", 0);
    }

    public void setRepairTime(long time) {
        putLong("repair_time", time);
    }

    public float getDbReportRate(float defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getFloat("db_report_rate", defaultValue);
    }

    public void setDbReportRate(float rate) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putFloat("db_report_rate", rate).apply();
        }
    }

    /**
     * Forgets the user's sync state, so the next sync starts from the beginning.
     */
    public void clear() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }
}
