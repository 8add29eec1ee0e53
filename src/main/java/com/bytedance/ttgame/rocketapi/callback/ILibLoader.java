package com.bytedance.ttgame.rocketapi.callback;

/**
 * Lets the game load the SDK's native libraries its own way (e.g. from a patch directory).
 */
public interface ILibLoader {

    void loadLibrary(String libName);
}
