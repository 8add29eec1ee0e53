package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.client.IMClient;

/**
 * The inbox types this client syncs, from the config's conversationTypes.
 */
public final class InboxUtils {
    private InboxUtils() {
    }

    public static int[] getInboxTypes() {
        return IMClient.getInstance().getConfig().conversationTypes;
    }
}
