package com.bytedance.push;

/**
 * A message waiting to be shown, with the channel it came from.
 */
public class PushNotificationInfo {
    public PushMessage message;
    public int from;
}
