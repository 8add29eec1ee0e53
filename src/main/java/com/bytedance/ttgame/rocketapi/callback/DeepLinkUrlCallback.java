package com.bytedance.ttgame.rocketapi.callback;

/**
 * Gets the deep link the app was opened with.
 */
public interface DeepLinkUrlCallback {

    void onResult(String url);
}
