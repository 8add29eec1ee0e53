package com.bytedance.im.core.client;

import com.bytedance.im.core.proto.ConversationType;

/**
 * Plain int copies of the proto conversation type values, read once at class load.
 */
public abstract class ConversationTypes {
    public static final int ONE_TO_ONE = ConversationType.ONE_TO_ONE_CHAT.getValue();
    public static final int GROUP = ConversationType.GROUP_CHAT.getValue();
    public static final int LIVE = ConversationType.LIVE_CHAT.getValue();

    // The broadcast type is resolved but not exposed as a constant.
    static {
        ConversationType.BROADCAST_CHAT.getValue();
    }
}
