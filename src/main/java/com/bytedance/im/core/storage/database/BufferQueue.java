package com.bytedance.im.core.storage.database;

/**
 * Table participant: The members of conversations.
 */
public final class BufferQueue {
    public static final String TABLE = "participant";

    public enum Column {
        COLUMN_USER_ID("user_id", "INTEGER NOT NULL"),
        COLUMN_CONVERSATION_ID("conversation_id", "TEXT"),
        COLUMN_SORT_ORDER("sort_order", "INTEGER"),
        COLUMN_ROLE("role", "INTEGER"),
        COLUMN_SEC_UID("sec_uid", "TEXT"),
        COLUMN_SILENT("silent", "INTEGER DEFAULT 0"),
        COLUMN_SILENT_TIME("silent_time", "INTEGER DEFAULT 0");

        public final String key;
        public final String type;

        Column(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    private BufferQueue() {
    }

    public static String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        for (Column column : Column.values()) {
            if (column.ordinal() > 0) {
                sql.append(",");
            }
            sql.append(column.key).append(" ").append(column.type);
        }
        sql.append(",PRIMARY KEY(conversation_id,user_id)");
        return sql.append(")").toString();
    }

    public static String[] getCreateIndexSql() {
        return new String[]{
                "CREATE INDEX IF NOT EXISTS MEMBER_CONVERSATION_INDEX ON participant(conversation_id)"
        };
    }
}
