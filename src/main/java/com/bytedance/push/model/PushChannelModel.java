package com.bytedance.push.model;

/**
 * A notification channel the server asks the app to create.
 */
public class PushChannelModel {
    public String id;
    public String name;
    public int importance;
    public String desc;
}
