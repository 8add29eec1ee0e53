package com.bytedance.im.core.storage.database;

/**
 * Table attchment: The files of messages, one row per message and index.
 */
public final class AttachmentTable {
    public static final String TABLE = "attchment";

    public enum Column {
        COLUMN_MSG_UUID("msg_uuid", "TEXT"),
        COLUMN_INDEX("idx", "INTEGER"),
        COLUMN_TYPE("type", "TEXT"),
        COLUMN_LENGTH("length", "INTEGER"),
        COLUMN_LOCAL_PATH("local_path", "TEXT"),
        COLUMN_REMOTE_URL("remote_url", "TEXT"),
        COLUMN_EXT("ext", "TEXT"),
        COLUMN_HASH("hash", "TEXT"),
        COLUMN_STATUS("status", "INTEGER"),
        COLUMN_DISPLAY_TYPE("display_type", "TEXT"),
        COLUMN_MIME_TYPE("mime_type", "TEXT");

        public final String key;
        public final String type;

        Column(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    private AttachmentTable() {
    }

    public static String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        for (Column column : Column.values()) {
            if (column.ordinal() > 0) {
                sql.append(",");
            }
            sql.append(column.key).append(" ").append(column.type);
        }
        sql.append(",PRIMARY KEY(msg_uuid,idx)");
        return sql.append(")").toString();
    }
}
