package com.bytedance.push;

import com.bytedance.push.interfaze.PushHandler;
import com.bytedance.push.interfaze.PushManager;

/**
 * Entry to the push library: the service the host drives and the handler the push channels hand
 * their messages to.
 */
public class PushSdk {
    private static final PushManagerImpl PUSH_MANAGER = new PushManagerImpl();

    public static PushManager getPushService() {
        return PUSH_MANAGER;
    }

    public static PushHandler getPushHandler() {
        return PUSH_MANAGER;
    }
}
