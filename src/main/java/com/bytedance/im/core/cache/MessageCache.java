/*
 * Tracks process-wide inbox sync work in static collections. It records inbox types waiting on a
 * send status, a sync or an ack, and message ids and keys in flight. It also keeps a per-inbox
 * list of message ids still to clear and a per-inbox map of conversation summaries keyed by
 * conversation id. Writers add entries as work starts; flush hands the cached summaries to
 * InboxSyncManager and syncs queued conversations. removePendingInboxMessages asks
 * MessageInboxManager to check an inbox once its list drains while the inbox is watched.
 * startSending and completeSending report send status to the client bridge, and clearAll empties
 * every collection.
 */
package com.bytedance.im.core.cache;

import android.text.TextUtils;

import com.bytedance.im.core.cache.inbox.InboxSyncManager;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.utils.MessageInboxManager;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.proto.MessageBody;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide static state for pending inbox work, shared by every caller. Each collection is
 * concurrent on its own, and a new inbox's list or map is inserted with putIfAbsent, so callers
 * racing on the same inbox share one.
 */
public class MessageCache {
    /**
     * Inbox types with a send under way; startSending adds to it only in dataMode 2, and
     * completeSending drains it.
     */
    private static final Set<Integer> pendingInboxTypes = new CopyOnWriteArraySet<>();
    private static final Set<String> pendingMessageIds = new CopyOnWriteArraySet<>();
    private static final Set<Integer> pendingAckInboxTypes = new CopyOnWriteArraySet<>();
    private static final Set<Integer> pendingSyncInboxTypes = new CopyOnWriteArraySet<>();
    private static final Set<String> pendingMessageKeys = new CopyOnWriteArraySet<>();
    /**
     * For each inbox type, the latest summary per conversation id; a later body for the same
     * conversation replaces the earlier one.
     */
    private static final ConcurrentHashMap<Integer, Map<String, MessageBody>> messageBodies = new ConcurrentHashMap<>();
    private static final Set<String> pendingConversationIds = new CopyOnWriteArraySet<>();
    /**
     * For each inbox type, message ids not yet cleared; when a list empties while its inbox is in
     * watchedInboxTypes, an inbox check is requested.
     */
    private static final ConcurrentHashMap<Integer, List<String>> pendingInboxMessages = new ConcurrentHashMap<>();
    /**
     * Public and mutable, so code outside this class may change it; removePendingInboxMessages
     * reads it to decide whether an emptied inbox is checked.
     */
    public static final Set<Integer> watchedInboxTypes = new CopyOnWriteArraySet<>();
    /**
     * Public and mutable; within this class it is only emptied, by clearAll.
     */
    public static final Set<Integer> suspendedInboxTypes = new CopyOnWriteArraySet<>();

    public static void removeSyncType(int inboxType) {
        pendingSyncInboxTypes.remove(inboxType);
    }

    public static void removeAckType(int inboxType) {
        pendingAckInboxTypes.remove(inboxType);
    }

    /**
     * Removes only from an inbox map that already exists, and the emptied map stays in place, so
     * hasMessageBodies then returns false for that inbox while the key remains.
     */
    public static void removeMessageBody(int inboxType, String conversationId) {
        if (messageBodies.containsKey(inboxType)) {
            messageBodies.get(inboxType).remove(conversationId);
        }
    }

    /**
     * Status goes to the bridge only for an inbox that startSending marked, so a repeated call, or
     * one without a prior startSending, reports nothing.
     */
    public static void completeSending(int inboxType, int status) {
        if(pendingInboxTypes.contains(inboxType)) {
            pendingInboxTypes.remove(inboxType);
            IMClient.getInstance().getBridge().onStatus(inboxType, status);
        }
    }

    public static void addPendingMessageId(String messageId) {
        pendingMessageIds.add(messageId);
    }

    public static void addPendingMessageKey(String messageKey) {
        pendingMessageKeys.add(messageKey);
    }

    /**
     * Null or empty input is ignored. The ids are copied into the inbox's list, so later changes
     * to the caller's collection do not leak in. Duplicates are kept because the store is a list;
     * it is copy-on-write, so adds and removes may run on different threads.
     */
    public static void addPendingInboxMessages(int inboxType, Collection<String> messageIds) {
        if(messageIds != null && !messageIds.isEmpty()) {
            List<String> ids = pendingInboxMessages.get(inboxType);
            if (ids == null) {
                ids = new CopyOnWriteArrayList<>();
                List<String> earlier = pendingInboxMessages.putIfAbsent(inboxType, ids);
                if (earlier != null) {
                    ids = earlier;
                }
            }
            ids.addAll(messageIds);
        }

    }

    public static void addSyncType(int inboxType) {
        pendingSyncInboxTypes.add(inboxType);
    }

    public static void addAckType(int inboxType) {
        pendingAckInboxTypes.add(inboxType);
    }

    /**
     * Keeps only the conversation id, short id, type and creation time of the message;
     * cacheMessageBody still drops the summary if any of the first three is null.
     */
    public static void cacheMessage(int inboxType, Message message) {
        if (message == null) return;
        cacheMessageBody(inboxType, new MessageBody.Builder()
                .conversation_id(message.getConversationId())
                .conversation_short_id(message.getConversationShortId())
                .conversation_type(message.getConversationType())
                .create_time(message.getCreatedAt())
                .build()
                );
    }

    /**
     * A body missing its conversation id, short id or type is dropped without notice; create_time
     * is not checked. Concurrent first writers for an inbox end up sharing one map through
     * putIfAbsent, and the last put for a conversation id wins.
     */
    public static void cacheMessageBody(int inboxType, MessageBody body) {
        if (body.conversation_id != null && body.conversation_short_id != null
                && body.conversation_type != null) {
            Map<String, MessageBody> messageBodyMap = messageBodies.get(inboxType);
            if (messageBodyMap == null) {
                messageBodyMap = new ConcurrentHashMap<>();
                Map<String, MessageBody> earlier = messageBodies.putIfAbsent(inboxType, messageBodyMap);
                if (earlier != null) {
                    messageBodyMap = earlier;
                }
            }
            messageBodyMap.put(body.conversation_id, body);
        }
    }

    /**
     * The numeric arguments are primitives and are boxed when built, so only a null conversationId
     * can make cacheMessageBody drop the entry.
     */
    public static void cacheMessageFields(int inboxType,
                                          String conversationId,
                                          long conversationShortId,
                                          int conversationType,
                                          long createTime) {
        cacheMessageBody(inboxType, new MessageBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversationShortId)
                .conversation_type(conversationType)
                .create_time(createTime)
                .build()
        );
    }

    /**
     * Null and empty ids are skipped, and a repeated id is stored once because the store is a set.
     */
    public static void addPendingConversation(String conversationId) {
        if (!TextUtils.isEmpty(conversationId)) {
            pendingConversationIds.add(conversationId);
        }
    }

    public static void flushAll() {
        // Same as flush with reset false.
        flush(false);
    }

    /**
     * Message bodies are handed over before conversations are synced. Each entry is removed as it
     * is handed over, so one cached meanwhile by another thread waits for the next flush. reset is
     * passed through unchanged.
     */
    public static void flush(boolean reset) {
        if (!messageBodies.isEmpty()) {
            for (Integer inboxType : messageBodies.keySet()) {
                // remove both returns the inbox's map and detaches it from the cache before the
                // hand-over. Removing keys while walking a ConcurrentHashMap key set is allowed.
                InboxSyncManager.getInstance().flushMessageBodies(inboxType, messageBodies.remove(inboxType), reset);
            }
        }
        if (!pendingConversationIds.isEmpty()) {
            for (String conversationId : pendingConversationIds) {
                // The id is removed before it is synced, so if syncConversation queues the same id
                // again it stays for the next flush rather than being erased. Removing inside the
                // loop is allowed because the set is iterated as a snapshot.
                pendingConversationIds.remove(conversationId);
                InboxSyncManager.getInstance().syncConversation(conversationId);
            }
        }
    }

    /**
     * Each collection is cleared separately, so a writer running at the same time can leave
     * entries in some collections and not in others.
     */
    public static void clearAll() {
        pendingInboxTypes.clear();
        pendingMessageIds.clear();
        pendingAckInboxTypes.clear();
        pendingSyncInboxTypes.clear();
        messageBodies.clear();
        pendingMessageKeys.clear();
        pendingConversationIds.clear();
        pendingInboxMessages.clear();
        watchedInboxTypes.clear();
        suspendedInboxTypes.clear();
    }

    public static void startSending(int inboxType) {
        // Outside dataMode 2 nothing is marked or reported, and a later completeSending for the
        // inbox then reports nothing either.
        if(IMClient.getInstance().getConfig().dataMode == 2) {
            pendingInboxTypes.add(inboxType);
            IMClient.getInstance().getBridge().onStatus(inboxType, 0);
        }
    }

    public static Map<Integer, List<String>> getPendingInboxMessages() {
        // Returns the live map rather than a copy; changes made through it act directly on this
        // cache.
        return pendingInboxMessages;
    }

    public static Map<Integer, Map<String, MessageBody>> getMessageBodies() {
        // Returns the live nested maps rather than a copy, so callers see and alter the same
        // entries that flush hands over.
        return messageBodies;
    }

    public static boolean hasPendingMessageId(String messageId) {
        return pendingMessageIds.contains(messageId);
    }

    public static boolean hasPendingMessageKey(String messageKey) {
        return pendingMessageKeys.contains(messageKey);
    }

    public static boolean hasPendingInboxMessages(int inboxType) {
        List<String> messageIds = pendingInboxMessages.get(inboxType);
        // False both when the inbox never had a list and when its list has been drained.
        return messageIds != null && !messageIds.isEmpty();
    }

    public static boolean hasSyncType(int inboxType) {
        return pendingSyncInboxTypes.contains(inboxType);
    }

    public static boolean hasAckType(int inboxType) {
        return pendingAckInboxTypes.contains(inboxType);
    }

    public static boolean hasMessageBody(int inboxType, String conversationId) {
        return messageBodies.containsKey(inboxType) && messageBodies.get(inboxType) != null
                && messageBodies.get(inboxType).containsKey(conversationId);
    }

    public static boolean hasMessageBodies(int inboxType) {
        return messageBodies.containsKey(inboxType) && !messageBodies.get(inboxType).isEmpty();
    }

    public static boolean hasAckTypes() {
        return !pendingAckInboxTypes.isEmpty();
    }

    public static void removePendingMessageId(String messageId) {
        pendingMessageIds.remove(messageId);
    }

    public static void removePendingMessageKey(String messageKey) {
        pendingMessageKeys.remove(messageKey);
    }

    /**
     * removeAll drops every equal element, so each given id is removed however many times it was
     * added. Null or empty input and an inbox with no list do nothing. An already empty list stays
     * in the map, so with a watched inbox every later call with non-empty input requests the check
     * again.
     */
    public static void removePendingInboxMessages(int inboxType, Collection<String> messageIds) {
        if(messageIds != null && !messageIds.isEmpty()) {
            List<String> ids = pendingInboxMessages.get(inboxType);
            if (ids == null) return;
            ids.removeAll(messageIds);
            if (ids.isEmpty() && watchedInboxTypes.contains(inboxType)) {
                MessageInboxManager.getInstance().checkInbox(inboxType);
            }
        }
    }
}
