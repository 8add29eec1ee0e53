/*
 * Host hook that types a message, decides whether to intercept it, transforms its body for a type,
 * and is told of intercepted bodies. The placeholder bridge supplies none.
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.proto.MessageBody;

public interface MessageInterceptor {
    int getType(Message message);

    boolean shouldIntercept(Message message);

    MessageBody transform(MessageBody messageBody, int type);

    void onIntercepted(MessageBody messageBody);
}
