package com.bytedance.im.core.model;

import java.util.List;

/**
 * What to create a conversation with: inbox type a, conversation type b, idempotent id c (empty
 * lets the client choose) and the participants' uids d.
 */
public class CreateConversationParams {
    public int a;
    public int b;
    public String c;
    public List<Long> d;
}
