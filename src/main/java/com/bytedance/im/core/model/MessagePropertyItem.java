package com.bytedance.im.core.model;

/**
 * One property value of a message, set by one user.
 */
public class MessagePropertyItem {
    public String key;
    public String value;
    public long sender;
}
