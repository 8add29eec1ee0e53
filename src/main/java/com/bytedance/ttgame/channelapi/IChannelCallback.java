package com.bytedance.ttgame.channelapi;

/**
 * Answer of a channel adapter's step: a result code (0 for success) and the step's result.
 */
public interface IChannelCallback<T> {
    void onResult(int code, T result);
}
