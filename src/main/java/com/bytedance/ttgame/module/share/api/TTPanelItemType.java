package com.bytedance.ttgame.module.share.api;

/**
 * An item of the share panel; TTShareItemType's channels are the items the panel offers.
 */
public interface TTPanelItemType {
}
