/*
 * Carries one int tab type set by the constructor; what each value means is up to the receivers.
 */
package com.jalrofen.together.model.event;

/**
 * 用于通知切换社交的标签
 */
public class SocialChangeTabEvent {
    public int tabType;

    public SocialChangeTabEvent(int tabType) {
        this.tabType = tabType;
    }
}
