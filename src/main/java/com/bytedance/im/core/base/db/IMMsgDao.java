package com.bytedance.im.core.base.db;

import android.content.ContentValues;

import com.bytedance.im.core.database.api.DatabaseCursor;
import com.bytedance.im.core.database.api.Database;
import com.bytedance.im.core.database.helper.ImDbHelper;
import com.bytedance.im.core.internal.utils.GsonUtil;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.Attachment;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.storage.database.AttachmentTable;
import com.bytedance.im.core.storage.database.CnStorageHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes messages and their attachments. Every method returns an empty result while no
 * database is open (no user logged in).
 */
public final class IMMsgDao {
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    private static final String SELECT = "SELECT * FROM " + CnStorageHelper.TABLE + " WHERE ";

    private IMMsgDao() {
    }

    /**
     * Inserts the message, or replaces the stored one with the same uuid, together with its
     * attachments.
     */
    public static boolean updateMessage(Message message) {
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null || message == null || message.getUuid() == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(CnStorageHelper.Column.COLUMN_MSG_ID.key, message.getUuid());
        values.put(CnStorageHelper.Column.COLUMN_SERVER_ID.key, message.getMsgId());
        values.put(CnStorageHelper.Column.COLUMN_CONVERSATION_ID.key, message.getConversationId());
        values.put(CnStorageHelper.Column.COLUMN_CONVERSATION_SHORT_ID.key, message.getConversationShortId());
        values.put(CnStorageHelper.Column.COLUMN_CONVERSATION_TYPE.key, message.getConversationType());
        values.put(CnStorageHelper.Column.COLUMN_INBOX_TYPE.key, message.getInboxType());
        values.put(CnStorageHelper.Column.COLUMN_TYPE.key, message.getMsgType());
        values.put(CnStorageHelper.Column.COLUMN_INDEX.key, message.getIndex());
        values.put(CnStorageHelper.Column.COLUMN_SENDER.key, message.getSender());
        values.put(CnStorageHelper.Column.COLUMN_CONTENT.key, message.getContent());
        values.put(CnStorageHelper.Column.COLUMN_EXT.key, GsonUtil.GSON.toJson(message.getExt()));
        values.put(CnStorageHelper.Column.COLUMN_LOCAL_EXT.key, GsonUtil.GSON.toJson(message.getLocalExt()));
        values.put(CnStorageHelper.Column.COLUMN_CREATED_TIME.key, message.getCreatedAt());
        values.put(CnStorageHelper.Column.COLUMN_STATUS.key, message.getMsgStatus());
        values.put(CnStorageHelper.Column.COLUMN_READ_STATUS.key, message.getReadStatus());
        try {
            db.beginTransaction();
            String[] uuid = {message.getUuid()};
            if (db.update(CnStorageHelper.TABLE, values, CnStorageHelper.Column.COLUMN_MSG_ID.key + "=?", uuid) == 0) {
                db.insert(CnStorageHelper.TABLE, null, values);
            }
            db.delete(AttachmentTable.TABLE, AttachmentTable.Column.COLUMN_MSG_UUID.key + "=?", uuid);
            List<Attachment> attachments = message.getAttachments();
            if (attachments != null) {
                for (int i = 0; i < attachments.size(); i++) {
                    db.insert(AttachmentTable.TABLE, null, toValues(message.getUuid(), i, attachments.get(i)));
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            IMLog.error("IMMsgDao updateMessage", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public static Message getMessage(String uuid) {
        List<Message> messages = query(SELECT + CnStorageHelper.Column.COLUMN_MSG_ID.key + "=?", new String[]{uuid});
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * Up to limit messages of the conversation created before the given time, newest first.
     */
    public static List<Message> getMessagesBefore(String conversationId, long createdBefore, int limit) {
        return query(SELECT + CnStorageHelper.Column.COLUMN_CONVERSATION_ID.key + "=? AND "
                        + CnStorageHelper.Column.COLUMN_CREATED_TIME.key + "<? ORDER BY "
                        + CnStorageHelper.Column.COLUMN_CREATED_TIME.key + " DESC LIMIT ?",
                new String[]{conversationId, String.valueOf(createdBefore), String.valueOf(limit)});
    }

    public static Message getLastMessage(String conversationId) {
        List<Message> messages = getMessagesBefore(conversationId, Long.MAX_VALUE, 1);
        return messages.isEmpty() ? null : messages.get(0);
    }

    public static void deleteConversationMessages(String conversationId) {
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        String[] args = {conversationId};
        db.delete(AttachmentTable.TABLE, AttachmentTable.Column.COLUMN_MSG_UUID.key + " IN (SELECT "
                + CnStorageHelper.Column.COLUMN_MSG_ID.key + " FROM " + CnStorageHelper.TABLE + " WHERE "
                + CnStorageHelper.Column.COLUMN_CONVERSATION_ID.key + "=?)", args);
        db.delete(CnStorageHelper.TABLE, CnStorageHelper.Column.COLUMN_CONVERSATION_ID.key + "=?", args);
    }

    private static List<Message> query(String sql, String[] args) {
        List<Message> messages = new ArrayList<>();
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null) {
            return messages;
        }
        DatabaseCursor cursor = null;
        try {
            cursor = db.query(sql, args);
            while (cursor.moveToNext()) {
                messages.add(toMessage(cursor));
            }
        } finally {
            ImDbHelper.closeCursor(cursor);
        }
        for (Message message : messages) {
            message.setAttachments(getAttachments(db, message.getUuid()));
        }
        return messages;
    }

    private static Message toMessage(DatabaseCursor cursor) {
        Message message = new Message();
        message.setUuid(string(cursor, CnStorageHelper.Column.COLUMN_MSG_ID));
        message.setMsgId(number(cursor, CnStorageHelper.Column.COLUMN_SERVER_ID));
        message.setConversationId(string(cursor, CnStorageHelper.Column.COLUMN_CONVERSATION_ID));
        message.setConversationShortId(number(cursor, CnStorageHelper.Column.COLUMN_CONVERSATION_SHORT_ID));
        message.setConversationType((int) number(cursor, CnStorageHelper.Column.COLUMN_CONVERSATION_TYPE));
        message.setInboxType((int) number(cursor, CnStorageHelper.Column.COLUMN_INBOX_TYPE));
        message.setMsgType((int) number(cursor, CnStorageHelper.Column.COLUMN_TYPE));
        message.setIndex(number(cursor, CnStorageHelper.Column.COLUMN_INDEX));
        message.setSender(number(cursor, CnStorageHelper.Column.COLUMN_SENDER));
        message.setContent(string(cursor, CnStorageHelper.Column.COLUMN_CONTENT));
        message.setExt(GsonUtil.GSON.fromJson(string(cursor, CnStorageHelper.Column.COLUMN_EXT), MAP_TYPE));
        message.setLocalExt(GsonUtil.GSON.fromJson(string(cursor, CnStorageHelper.Column.COLUMN_LOCAL_EXT), MAP_TYPE));
        message.setCreatedAt(number(cursor, CnStorageHelper.Column.COLUMN_CREATED_TIME));
        message.setMsgStatus((int) number(cursor, CnStorageHelper.Column.COLUMN_STATUS));
        message.setReadStatus((int) number(cursor, CnStorageHelper.Column.COLUMN_READ_STATUS));
        return message;
    }

    private static List<Attachment> getAttachments(Database db, String uuid) {
        List<Attachment> attachments = new ArrayList<>();
        DatabaseCursor cursor = null;
        try {
            cursor = db.query("SELECT * FROM " + AttachmentTable.TABLE + " WHERE " + AttachmentTable.Column.COLUMN_MSG_UUID.key
                    + "=? ORDER BY " + AttachmentTable.Column.COLUMN_INDEX.key, new String[]{uuid});
            while (cursor.moveToNext()) {
                Attachment attachment = new Attachment();
                attachment.setMsgUuid(uuid);
                attachment.setIndex(cursor.getInt(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_INDEX.key)));
                attachment.setType(cursor.getString(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_TYPE.key)));
                attachment.setLength(cursor.getLong(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_LENGTH.key)));
                attachment.setLocalPath(cursor.getString(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_LOCAL_PATH.key)));
                attachment.setRemoteUrl(cursor.getString(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_REMOTE_URL.key)));
                Map<String, String> ext = GsonUtil.GSON.fromJson(cursor.getString(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_EXT.key)), MAP_TYPE);
                attachment.setExt(ext == null ? new HashMap<>() : ext);
                attachment.setHash(cursor.getString(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_HASH.key)));
                attachment.setStatus(cursor.getInt(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_STATUS.key)));
                attachment.setDisplayType(cursor.getString(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_DISPLAY_TYPE.key)));
                attachment.setMimeType(cursor.getString(cursor.getColumnIndex(AttachmentTable.Column.COLUMN_MIME_TYPE.key)));
                attachments.add(attachment);
            }
        } finally {
            ImDbHelper.closeCursor(cursor);
        }
        return attachments;
    }

    private static ContentValues toValues(String uuid, int index, Attachment attachment) {
        ContentValues values = new ContentValues();
        values.put(AttachmentTable.Column.COLUMN_MSG_UUID.key, uuid);
        values.put(AttachmentTable.Column.COLUMN_INDEX.key, index);
        values.put(AttachmentTable.Column.COLUMN_TYPE.key, attachment.getType());
        values.put(AttachmentTable.Column.COLUMN_LENGTH.key, attachment.getLength());
        values.put(AttachmentTable.Column.COLUMN_LOCAL_PATH.key, attachment.getLocalPath());
        values.put(AttachmentTable.Column.COLUMN_REMOTE_URL.key, attachment.getRemoteUrl());
        values.put(AttachmentTable.Column.COLUMN_EXT.key, GsonUtil.GSON.toJson(attachment.getExt()));
        values.put(AttachmentTable.Column.COLUMN_HASH.key, attachment.getHash());
        values.put(AttachmentTable.Column.COLUMN_STATUS.key, attachment.getStatus());
        values.put(AttachmentTable.Column.COLUMN_DISPLAY_TYPE.key, attachment.getDisplayType());
        values.put(AttachmentTable.Column.COLUMN_MIME_TYPE.key, attachment.getMimeType());
        return values;
    }

    private static String string(DatabaseCursor cursor, CnStorageHelper.Column column) {
        return cursor.getString(cursor.getColumnIndex(column.key));
    }

    private static long number(DatabaseCursor cursor, CnStorageHelper.Column column) {
        return cursor.getLong(cursor.getColumnIndex(column.key));
    }
}
