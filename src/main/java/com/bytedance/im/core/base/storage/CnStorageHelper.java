package com.bytedance.im.core.base.storage;

import android.content.ContentValues;

import com.bytedance.im.core.database.api.DatabaseCursor;
import com.bytedance.im.core.database.api.Database;
import com.bytedance.im.core.database.helper.ImDbHelper;
import com.bytedance.im.core.storage.database.AppContextHolder;

/**
 * When a conversation's messages were last checked against the server (table
 * conversation_range).
 */
public final class CnStorageHelper {
    private CnStorageHelper() {
    }

    /**
     * 0 when never checked.
     */
    public static long getConversationLastVerifyTime(String conversationId) {
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null) {
            return 0;
        }
        DatabaseCursor cursor = null;
        try {
            cursor = db.query("SELECT " + AppContextHolder.Column.COLUMN_LAST_VERIFY_TIME.key + " FROM " + AppContextHolder.TABLE
                    + " WHERE " + AppContextHolder.Column.COLUMN_ID.key + "=?", new String[]{conversationId});
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            ImDbHelper.closeCursor(cursor);
        }
    }

    public static void setConversationLastVerifyTime(String conversationId, long time) {
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(AppContextHolder.Column.COLUMN_ID.key, conversationId);
        values.put(AppContextHolder.Column.COLUMN_LAST_VERIFY_TIME.key, time);
        if (db.update(AppContextHolder.TABLE, values, AppContextHolder.Column.COLUMN_ID.key + "=?", new String[]{conversationId}) == 0) {
            db.insert(AppContextHolder.TABLE, null, values);
        }
    }
}
