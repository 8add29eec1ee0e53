package com.bytedance.im.core.storage.database;

/**
 * Table participant_read: up to where each member has read a conversation.
 */
public final class AppLogContextProvider {
    public static final String TABLE = "participant_read";

    private AppLogContextProvider() {
    }

    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS participant_read(user_id INTEGER NOT NULL,conversation_id TEXT,min_index INTEGER,read_index INTEGER,read_order INTEGER)";
    }
}
