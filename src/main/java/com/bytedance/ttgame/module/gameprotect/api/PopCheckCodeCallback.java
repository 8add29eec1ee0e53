/*
 * Optional hooks for a check-code dialog's ready, result, close and error events; every method
 * defaults to doing nothing, and the constants name close causes.
 */
package com.bytedance.ttgame.module.gameprotect.api;

import androidx.annotation.Keep;

@Keep
public interface PopCheckCodeCallback {
    int CLOSE_BY_CLICK_BUTTON = 0;
    int CLOSE_BY_CLICK_SCREEN = 1;
    int CLOSE_BY_ESCAPE = 2;

    default void dialogOnReady() {
    }

    default void dialogOnResult(boolean result, String message) {
    }

    default void dialogOnClose(int closeType) {
    }

    default void dialogOnError(String errMsg) {
    }
}
