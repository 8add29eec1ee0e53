/*
 * Has no fields, so receivers get no details and must reload on their own.
 */
package com.jalrofen.together.model.event;

/**
 * 通知更新我的形象列表
 */
public class MyAvatarListRefreshEvent {
    public MyAvatarListRefreshEvent() {
    }
}
