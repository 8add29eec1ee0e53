package com.bytedance.ttgame.module.share.api.entity;

import com.google.gson.JsonObject;

/**
 * The "share" field of the SDK config: each channel's keys and the Facebook timeout in ms.
 */
public class TTShareConfig {
    public JsonObject keys;
    public int fbTimeout;
}
