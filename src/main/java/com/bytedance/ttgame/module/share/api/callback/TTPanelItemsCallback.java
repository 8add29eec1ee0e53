package com.bytedance.ttgame.module.share.api.callback;

/**
 * Handed to the share panel with its content; the panel asks it for the items it shows.
 */
public interface TTPanelItemsCallback {
}
