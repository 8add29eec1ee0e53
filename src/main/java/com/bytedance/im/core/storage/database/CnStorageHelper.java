package com.bytedance.im.core.storage.database;

/**
 * Table msg: The messages.
 */
public final class CnStorageHelper {
    public static final String TABLE = "msg";

    public enum Column {
        COLUMN_MSG_ID("msg_uuid", "TEXT PRIMARY KEY"),
        COLUMN_SERVER_ID("msg_server_id", "INTEGER"),
        COLUMN_CONVERSATION_ID("conversation_id", "TEXT"),
        COLUMN_CONVERSATION_SHORT_ID("conversation_short_id", "INTEGER"),
        COLUMN_CONVERSATION_TYPE("conversation_type", "INTEGER"),
        COLUMN_INBOX_TYPE("inbox_type", "INTEGER"),
        COLUMN_TYPE("type", "INTEGER"),
        COLUMN_INDEX("index_in_conversation", "BIGINT"),
        COLUMN_SENDER("sender", "INTEGER"),
        COLUMN_CONTENT("content", "TEXT"),
        COLUMN_EXT("ext", "TEXT"),
        COLUMN_LOCAL_EXT("local_ext", "TEXT"),
        COLUMN_CREATED_TIME("created_time", "INTEGER"),
        COLUMN_STATUS("status", "INTEGER"),
        COLUMN_READ_STATUS("read_status", "INTEGER"),
        COLUMN_SEC_SENDER("sec_sender", "TEXT"),
        COLUMN_PROPERTY_LIST("property_list", "TEXT");

        public final String key;
        public final String type;

        Column(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    private CnStorageHelper() {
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

    public static String[] getCreateIndexSql() {
        return new String[]{
                "CREATE INDEX IF NOT EXISTS MSG_UUID_INDEX ON msg(msg_uuid)",
                "CREATE INDEX IF NOT EXISTS MSG_CONVERSATION_INDEX ON msg(conversation_id, created_time)"
        };
    }
}
