/*
 * Carries an unread count as a long, set once by the constructor.
 */
package com.jalrofen.together.model.event;

public class IMUnreadCountEvent {

    public long unreadCount;

    public IMUnreadCountEvent(long unreadCount) {
        this.unreadCount = unreadCount;
    }
}
