package com.bytedance.im.core.client;

/**
 * Abstract with empty defaults, so subclasses override only the events they need. The first sync
 * after login ends per inbox (its conversations, then its messages) and then for all inboxes.
 */
public abstract class StateListener {
    public void onInboxInitEnd(int inboxType) {
    }

    public void onInboxInitMessageEnd(int inboxType) {
    }

    public void onInitEnd() {
    }

    public void onInitMessageEnd() {
    }
}
