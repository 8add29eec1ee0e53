package com.bytedance.im.core.storage.database;

/**
 * Table msg_property_new: property values users set on messages.
 */
public final class DynamicFeedViewModel {
    public static final String TABLE = "msg_property_new";

    private DynamicFeedViewModel() {
    }

    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS msg_property_new(msg_uuid TEXT,conversation_id TEXT NOT NULL,key TEXT,idempotent_id TEXT,sender INTEGER,sender_sec TEXT,create_time INTEGER,value TEXT,deleted INTEGER,version INTEGER,status INTEGER,PRIMARY KEY(msg_uuid,key,idempotent_id))";
    }
}
