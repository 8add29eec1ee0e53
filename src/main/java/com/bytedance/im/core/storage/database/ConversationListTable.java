package com.bytedance.im.core.storage.database;

/**
 * Table conversation_list: The conversation list: one row per conversation of this user.
 */
public final class ConversationListTable {
    public static final String TABLE = "conversation_list";

    public enum Column {
        COLUMN_ID("conversation_id", "TEXT PRIMARY KEY"),
        COLUMN_SHORT_ID("short_id", "INTEGER"),
        COLUMN_TYPE("type", "INTEGER"),
        COLUMN_INBOX_TYPE("inbox_type", "INTEGER"),
        COLUMN_UPDATED_TIME("updated_time", "INTEGER"),
        COLUMN_UNREAD_COUNT("unread_count", "INTEGER"),
        COLUMN_LAST_MSG_INDEX("last_msg_index", "INTEGER"),
        COLUMN_MEMBER_COUNT("member_count", "INTEGER"),
        COLUMN_MIN_INDEX("min_index", "BIGINT"),
        COLUMN_STATUS("status", "INTEGER"),
        COLUMN_PARTICIPANT("participant", "TEXT"),
        COLUMN_STRANGER("stranger", "INTEGER"),
        COLUMN_LAST_MSG_ORDER_INDEX("last_msg_order_index", "BIGINT");

        public final String key;
        public final String type;

        Column(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    private ConversationListTable() {
    }

    public static String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        for (Column column : Column.values()) {
            if (column.ordinal() > 0) {
                sql.append(",");
            }
            sql.append(column.key).append(" ").append(column.type);
        }
        return sql.append(")").toString();
    }
}
