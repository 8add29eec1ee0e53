package com.alvabex.touchtileimageview.utils;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

/**
 * Builds a value holder that moves a PointF property along a path.
 */
interface PointFAnimator {
    PropertyValuesHolder ofPointF(Property<?, PointF> property, Path path);
}
