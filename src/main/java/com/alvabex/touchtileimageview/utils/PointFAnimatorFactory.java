/*
 * Chooses one PointFAnimator by API level when the class loads. Every ofPointF call is then routed
 * through that animator.
 */
package com.alvabex.touchtileimageview.utils;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.Property;

public class PointFAnimatorFactory {

    private static PointFAnimator implementation;

    static {
        // API level 21 and above gets ModernPointFAnimator; lower levels get the path-property
        // fallback.
        if (Build.VERSION.SDK_INT >= 21) {
            implementation = new ModernPointFAnimator();
        } else {
            implementation = new LegacyPointFAnimator();
        }
    }

    public static PropertyValuesHolder ofPointF (
        Property<?, PointF> property, Path path) {
        return implementation.ofPointF(property, path);
    }
}
