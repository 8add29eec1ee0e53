/*
 * Callback that receives a single boolean outcome.
 */
package com.jalrofen.together.notice;

public interface ResultCallback {
    void onResult(boolean result);
}
