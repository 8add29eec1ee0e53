package com.bytedance.ttgame.main.internal.cache;

/**
 * Told when the remote (server-delivered) settings behind a cache key were updated.
 */
public interface IRemoteConfigListener {

    void onUpdate();
}
