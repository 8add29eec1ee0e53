/*
 * Callback invoked when a back-press is handled.
 */
package com.bytedance.ttgame.warship.listener;

public interface OnBackPressedListener {
    void onBack();
}
