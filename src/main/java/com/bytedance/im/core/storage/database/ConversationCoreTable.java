package com.bytedance.im.core.storage.database;

/**
 * Table conversation_core: What all members share of a conversation: name, owner, silence.
 */
public final class ConversationCoreTable {
    public static final String TABLE = "conversation_core";

    public enum Column {
        COLUMN_ID("conversation_id", "TEXT PRIMARY KEY"),
        COLUMN_NAME("name", "TEXT"),
        COLUMN_OWNER_ID("owner_id", "INTEGER DEFAULT -1"),
        COLUMN_SEC_OWNER("sec_owner", "TEXT"),
        COLUMN_SILENT("silent", "INTEGER DEFAULT 0"),
        COLUMN_SILENT_NORMAL_ONLY("silent_normal_only", "INTEGER DEFAULT 0"),
        COLUMN_EXT("ext", "TEXT");

        public final String key;
        public final String type;

        Column(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    private ConversationCoreTable() {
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
