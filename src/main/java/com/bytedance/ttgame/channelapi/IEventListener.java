package com.bytedance.ttgame.channelapi;

/**
 * Receives the tracking events a channel adapter reports.
 */
public interface IEventListener {
}
