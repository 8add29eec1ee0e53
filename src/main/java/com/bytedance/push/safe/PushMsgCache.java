/*
 * Contract, exposed as a UgBusModule, for caching push messages with their source and looking them
 * up.
 */
package com.bytedance.push.safe;

import com.bytedance.push.PushMessage;
import com.ss.android.ug.bus.UgBusModule;

public interface PushMsgCache extends UgBusModule {
    boolean isFromPassThough(String channel);

    void cacheMsg(PushMessage msg, int from);

    int getMsgFrom(PushMessage msg);

    PushMessage getRevokedMsg(long id);
}
