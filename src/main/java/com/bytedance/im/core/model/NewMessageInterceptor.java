package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.NewMessageNotify;

/**
 * Sees new-message pushes first: returning true takes the push over, and the client does not
 * save it.
 */
public interface NewMessageInterceptor {
    boolean intercept(int cmd, NewMessageNotify notify);
}
