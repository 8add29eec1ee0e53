package com.bytedance.ttgame.module.share.api.entity;

/**
 * Progress of a share in flight; mValue is the number sent to the engine.
 */
public enum TTShareStatus {
    START(0),
    SHARING(1),
    FINISH(2);

    public final int mValue;

    TTShareStatus(int value) {
        mValue = value;
    }
}
