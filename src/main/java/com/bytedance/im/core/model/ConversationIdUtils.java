package com.bytedance.im.core.model;

import com.bytedance.im.core.client.ConversationTypes;
import com.bytedance.im.core.client.IMClient;

/**
 * Ids of one-to-one conversations: "0:1:" and the two uids, smaller first, so both members
 * compute the same id. For example uids 7 and 42 give "0:1:7:42".
 */
public final class ConversationIdUtils {
    private ConversationIdUtils() {
    }

    /**
     * The id of the current user's conversation with uid.
     */
    public static String getSingleConversationId(long uid) {
        long self = IMClient.getInstance().getBridge().getUid();
        return "0:" + ConversationTypes.ONE_TO_ONE + ":" + Math.min(self, uid) + ":" + Math.max(self, uid);
    }

    /**
     * The other member's uid, or 0 when the id is not a one-to-one id.
     */
    public static long getOtherUid(String conversationId) {
        if (conversationId == null) {
            return 0;
        }
        String[] parts = conversationId.split(":");
        if (parts.length != 4) {
            return 0;
        }
        try {
            long first = Long.parseLong(parts[2]);
            long second = Long.parseLong(parts[3]);
            return first == IMClient.getInstance().getBridge().getUid() ? second : first;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
