package com.bytedance.im.core.model;

import java.util.List;

/**
 * What to create a conversation with: inbox type, conversation type, idempotent id (empty lets the
 * client choose) and the participants' uids.
 */
public class CreateConversationParams {
    public int inboxType;
    public int conversationType;
    public String idempotentId;
    public List<Long> participants;
}
