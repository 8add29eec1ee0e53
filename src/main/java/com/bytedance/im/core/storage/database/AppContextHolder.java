package com.bytedance.im.core.storage.database;

/**
 * Table conversation_range: When each conversation's messages were last checked against the server.
 */
public final class AppContextHolder {
    public static final String TABLE = "conversation_range";

    public enum Column {
        COLUMN_ID("conversation_id", "TEXT PRIMARY KEY"),
        COLUMN_LAST_VERIFY_TIME("last_verify_time", "INTEGER");

        public final String key;
        public final String type;

        Column(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    private AppContextHolder() {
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
