package com.bytedance.im.core.impl.db;

import android.content.ContentValues;

import com.bytedance.im.core.base.db.IMMsgDao;
import com.bytedance.im.core.database.api.DatabaseCursor;
import com.bytedance.im.core.database.api.Database;
import com.bytedance.im.core.database.helper.ImDbHelper;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.storage.database.BufferQueue;
import com.bytedance.im.core.storage.database.ConversationListTable;
import com.bytedance.im.core.storage.database.UserInfoConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes conversations with this user's settings of them and their members. Every
 * method returns an empty result while no database is open.
 */
public final class ConversationDao {
    private ConversationDao() {
    }

    public static boolean insertOrUpdate(Conversation conversation) {
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null || conversation == null || conversation.getConversationId() == null) {
            return false;
        }
        String[] id = {conversation.getConversationId()};
        ContentValues values = new ContentValues();
        values.put(ConversationListTable.Column.COLUMN_ID.key, conversation.getConversationId());
        values.put(ConversationListTable.Column.COLUMN_SHORT_ID.key, conversation.getConversationShortId());
        values.put(ConversationListTable.Column.COLUMN_TYPE.key, conversation.getConversationType());
        values.put(ConversationListTable.Column.COLUMN_INBOX_TYPE.key, conversation.getInboxType());
        values.put(ConversationListTable.Column.COLUMN_UPDATED_TIME.key, conversation.getUpdatedTime());
        values.put(ConversationListTable.Column.COLUMN_UNREAD_COUNT.key, conversation.getUnreadCount());
        values.put(ConversationListTable.Column.COLUMN_LAST_MSG_INDEX.key, conversation.getLastMessageIndex());
        values.put(ConversationListTable.Column.COLUMN_MEMBER_COUNT.key, conversation.getMemberIds().size());
        values.put(ConversationListTable.Column.COLUMN_STATUS.key, conversation.isTemp() ? 1 : 0);
        ContentValues setting = new ContentValues();
        setting.put(UserInfoConverter.Column.COLUMN_ID.key, conversation.getConversationId());
        setting.put(UserInfoConverter.Column.COLUMN_STICK_TOP.key, conversation.isStickTop() ? 1 : 0);
        setting.put(UserInfoConverter.Column.COLUMN_MUTE.key, conversation.isMute() ? 1 : 0);
        try {
            db.beginTransaction();
            if (db.update(ConversationListTable.TABLE, values, ConversationListTable.Column.COLUMN_ID.key + "=?", id) == 0) {
                db.insert(ConversationListTable.TABLE, null, values);
            }
            if (db.update(UserInfoConverter.TABLE, setting, UserInfoConverter.Column.COLUMN_ID.key + "=?", id) == 0) {
                db.insert(UserInfoConverter.TABLE, null, setting);
            }
            db.delete(BufferQueue.TABLE, BufferQueue.Column.COLUMN_CONVERSATION_ID.key + "=?", id);
            List<Long> members = conversation.getMemberIds();
            for (int i = 0; i < members.size(); i++) {
                ContentValues member = new ContentValues();
                member.put(BufferQueue.Column.COLUMN_CONVERSATION_ID.key, conversation.getConversationId());
                member.put(BufferQueue.Column.COLUMN_USER_ID.key, members.get(i));
                member.put(BufferQueue.Column.COLUMN_SORT_ORDER.key, i);
                db.insert(BufferQueue.TABLE, null, member);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            IMLog.error("ConversationDao insertOrUpdate", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public static Conversation getConversation(String conversationId) {
        List<Conversation> conversations = query(" WHERE c." + ConversationListTable.Column.COLUMN_ID.key + "=?", new String[]{conversationId});
        return conversations.isEmpty() ? null : conversations.get(0);
    }

    public static List<Conversation> getAllConversations() {
        return query("", null);
    }

    /**
     * Removes the conversation with its settings, members and messages.
     */
    public static boolean deleteConversation(String conversationId) {
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null) {
            return false;
        }
        String[] id = {conversationId};
        try {
            db.beginTransaction();
            int deleted = db.delete(ConversationListTable.TABLE, ConversationListTable.Column.COLUMN_ID.key + "=?", id);
            db.delete(UserInfoConverter.TABLE, UserInfoConverter.Column.COLUMN_ID.key + "=?", id);
            db.delete(BufferQueue.TABLE, BufferQueue.Column.COLUMN_CONVERSATION_ID.key + "=?", id);
            IMMsgDao.deleteConversationMessages(conversationId);
            db.setTransactionSuccessful();
            return deleted > 0;
        } catch (RuntimeException e) {
            IMLog.error("ConversationDao deleteConversation", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private static List<Conversation> query(String where, String[] args) {
        List<Conversation> conversations = new ArrayList<>();
        Database db = ImDbHelper.getInstance().getDatabase();
        if (db == null) {
            return conversations;
        }
        DatabaseCursor cursor = null;
        try {
            cursor = db.query("SELECT c.*, s." + UserInfoConverter.Column.COLUMN_STICK_TOP.key + ", s."
                    + UserInfoConverter.Column.COLUMN_MUTE.key + " FROM " + ConversationListTable.TABLE + " c LEFT JOIN "
                    + UserInfoConverter.TABLE + " s ON c." + ConversationListTable.Column.COLUMN_ID.key + "=s."
                    + UserInfoConverter.Column.COLUMN_ID.key + where, args);
            while (cursor.moveToNext()) {
                Conversation conversation = new Conversation();
                conversation.setConversationId(cursor.getString(cursor.getColumnIndex(ConversationListTable.Column.COLUMN_ID.key)));
                conversation.setConversationShortId(cursor.getLong(cursor.getColumnIndex(ConversationListTable.Column.COLUMN_SHORT_ID.key)));
                conversation.setConversationType(cursor.getInt(cursor.getColumnIndex(ConversationListTable.Column.COLUMN_TYPE.key)));
                conversation.setInboxType(cursor.getInt(cursor.getColumnIndex(ConversationListTable.Column.COLUMN_INBOX_TYPE.key)));
                conversation.setUpdatedTime(cursor.getLong(cursor.getColumnIndex(ConversationListTable.Column.COLUMN_UPDATED_TIME.key)));
                conversation.setUnreadCount(cursor.getInt(cursor.getColumnIndex(ConversationListTable.Column.COLUMN_UNREAD_COUNT.key)));
                conversation.setLastMessageIndex(cursor.getLong(cursor.getColumnIndex(ConversationListTable.Column.COLUMN_LAST_MSG_INDEX.key)));
                conversation.setTemp(cursor.getInt(cursor.getColumnIndex(ConversationListTable.Column.COLUMN_STATUS.key)) == 1);
                conversation.setStickTop(cursor.getInt(cursor.getColumnIndex(UserInfoConverter.Column.COLUMN_STICK_TOP.key)) == 1);
                conversation.setMute(cursor.getInt(cursor.getColumnIndex(UserInfoConverter.Column.COLUMN_MUTE.key)) == 1);
                conversations.add(conversation);
            }
        } finally {
            ImDbHelper.closeCursor(cursor);
        }
        for (Conversation conversation : conversations) {
            conversation.setMemberIds(getMembers(db, conversation.getConversationId()));
            conversation.setLastMessage(IMMsgDao.getLastMessage(conversation.getConversationId()));
        }
        return conversations;
    }

    private static List<Long> getMembers(Database db, String conversationId) {
        List<Long> members = new ArrayList<>();
        DatabaseCursor cursor = null;
        try {
            cursor = db.query("SELECT " + BufferQueue.Column.COLUMN_USER_ID.key + " FROM " + BufferQueue.TABLE + " WHERE "
                    + BufferQueue.Column.COLUMN_CONVERSATION_ID.key + "=? ORDER BY " + BufferQueue.Column.COLUMN_SORT_ORDER.key,
                    new String[]{conversationId});
            while (cursor.moveToNext()) {
                members.add(cursor.getLong(0));
            }
        } finally {
            ImDbHelper.closeCursor(cursor);
        }
        return members;
    }
}
