package com.bytedance.im.core.client;

/**
 * When to stop trying the WebSocket: after wsFailCount fallbacks to HTTP within
 * wsFailCheckSeconds, requests skip it for wsDiscardSeconds. A wsFailCount of 0 turns the check
 * off.
 */
public class WsConfig {
    public int wsFailCount = 3;
    public long wsFailCheckSeconds = 60;
    public long wsDiscardSeconds = 30;
}
