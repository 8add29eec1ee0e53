package com.bytedance.im.core.search.index;

import android.content.ContentValues;

import com.bytedance.im.core.database.api.Database;
import com.bytedance.im.core.database.helper.ImDbHelper;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.fts.ImMessage;

import java.util.List;

/**
 * The full-text search index of the IM database: message texts (fts_msg) and search keys of
 * conversations (fts_conversation). Runs on SearchIndexManager's thread.
 */
public final class IndexWriter {
    private static final String MSG_TABLE = "fts_msg";
    private static final String CONVERSATION_TABLE = "fts_conversation";

    private IndexWriter() {
    }

    public static void createTables(Database db) {
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS " + MSG_TABLE + " USING fts4(msg_uuid, conversation_id, content, search_type)");
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS " + CONVERSATION_TABLE + " USING fts4(conversation_id, search_key, search_type)");
    }

    /**
     * Replaces the entries of the messages.
     */
    public static void updateIndex(List<ImMessage> messages) {
        write(messages, true);
    }

    public static void deleteIndex(List<ImMessage> messages) {
        write(messages, false);
    }

    /**
     * Indexes many messages at once, as after a first sync.
     */
    public static void bulkIndex(List<ImMessage> messages) {
        write(messages, true);
    }

    /**
     * Makes the conversations findable by the key.
     */
    public static void basicIndex(List<String> conversationIds, String searchKey) {
        basicIndexWithType(conversationIds, searchKey, 0);
    }

    public static void basicIndexWithType(List<String> conversationIds, String searchKey, int searchType) {
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null || conversationIds == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (String conversationId : conversationIds) {
                db.delete(CONVERSATION_TABLE, "conversation_id=? AND search_type=?", new String[]{conversationId, String.valueOf(searchType)});
                ContentValues values = new ContentValues();
                values.put("conversation_id", conversationId);
                values.put("search_key", searchKey);
                values.put("search_type", searchType);
                db.insert(CONVERSATION_TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            IMLog.error("IndexWriter basicIndex", e);
        } finally {
            db.endTransaction();
        }
    }

    private static void write(List<ImMessage> messages, boolean insert) {
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null || messages == null) {
            return;
        }
        try {
            db.beginTransaction();
            for (ImMessage message : messages) {
                db.delete(MSG_TABLE, "msg_uuid=?", new String[]{message.msgUuid});
                if (insert) {
                    ContentValues values = new ContentValues();
                    values.put("msg_uuid", message.msgUuid);
                    values.put("conversation_id", message.conversationId);
                    values.put("content", message.content);
                    values.put("search_type", message.searchType);
                    db.insert(MSG_TABLE, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            IMLog.error("IndexWriter write", e);
        } finally {
            db.endTransaction();
        }
    }
}
