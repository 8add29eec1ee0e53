/*
 * Feature lifecycle contract: init, enabled and per-context support checks, reset, and a list of
 * badge ids.
 */
package com.bytedance.push.interfaze;

import android.content.Context;

import java.util.List;

public interface PushFeatureController {

    void initFeature(Context context);

    boolean isFeatureEnabled();

    boolean isFeatureSupported(Context context);

    void resetFeature();

    List<Integer> getBadgeIds();
}
