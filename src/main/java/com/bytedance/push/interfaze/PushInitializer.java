/*
 * Single-call contract that initializes push from an Android Context.
 */
package com.bytedance.push.interfaze;

import android.content.Context;

public interface PushInitializer {
    void initialize(Context context);
}
