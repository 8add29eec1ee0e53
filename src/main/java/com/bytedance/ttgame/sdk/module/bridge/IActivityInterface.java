package com.bytedance.ttgame.sdk.module.bridge;

import android.app.Activity;

/**
 * Given by the engine host: the activity the bridge works on.
 */
public interface IActivityInterface {
    Activity getCurActivity();
}
