/*
 * Carries a list flag and a tab type set by its constructor; both fields stay public and writable.
 */
package com.jalrofen.together.model.event;

/**
 * 用于切换Avatar列表的标签
 */
public class AvatarChangeTabEvent {

    public boolean inGame; // 是不是游戏列表
    public int tabType;

    public AvatarChangeTabEvent(boolean inGame, int tabType) {
        this.inGame = inGame;
        this.tabType = tabType;
    }
}
