package com.bytedance.ttgame.module.share.api.panel;

/**
 * Receives what the user does on the share panel.
 */
public interface OnTTPanelActionCallback {
}
