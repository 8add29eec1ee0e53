package com.bytedance.im.core.storage.database;

/**
 * Table conversation_setting: This user's settings of conversations.
 */
public final class UserInfoConverter {
    public static final String TABLE = "conversation_setting";

    public enum Column {
        COLUMN_ID("conversation_id", "TEXT PRIMARY KEY"),
        COLUMN_STICK_TOP("stick_top", "INTEGER"),
        COLUMN_MUTE("mute", "INTEGER"),
        COLUMN_FAVOR("favor", "INTEGER");

        public final String key;
        public final String type;

        Column(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    private UserInfoConverter() {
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
