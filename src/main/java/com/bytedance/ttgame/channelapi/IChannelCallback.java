package com.bytedance.ttgame.channelapi;

/**
 * Result of a channel (store or platform) operation: a code (0 success) and its data.
 */
public interface IChannelCallback<T> {

    void onResult(int code, T result);
}
