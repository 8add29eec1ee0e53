package com.bytedance.im.core.model;

/**
 * A change of one model: which conversation and what kind of change.
 */
public class ModelEvent {
    public String conversationId;
    public int type;
}
