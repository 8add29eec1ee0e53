/*
 * Identifies the other user by both an open id string and a numeric user id, both set by the
 * constructor.
 */
package com.jalrofen.together.model.event;

//成为好友事件
public class BecomeFriendEvent {
    public String openId;
    public long userId;

    public BecomeFriendEvent(String openId, long userId) {
        this.openId = openId;
        this.userId = userId;
    }
}
