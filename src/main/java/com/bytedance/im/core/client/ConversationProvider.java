/*
 * Source of ImMessage lists for a given source object. The placeholder bridge returns no provider
 * (null).
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.model.fts.ImMessage;

import java.util.List;

public interface ConversationProvider {
    boolean isEnabled();

    List<ImMessage> getConversations(Object source);

    boolean isReady();
}
