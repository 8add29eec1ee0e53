/*
 * Animates a PointF property along a path by animating a Float progress from 0 to 1 through
 * PathPointFProperty.
 */
package com.alvabex.touchtileimageview.utils;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

import androidx.annotation.RequiresApi;

@RequiresApi(14)
class LegacyPointFAnimator implements PointFAnimator {

    @Override
    public PropertyValuesHolder ofPointF(Property<?, PointF> property, Path path) {
        // An unchecked cast lets the wrapper drive the property on any target object.
        PathPointFProperty<Object> function =
            new PathPointFProperty<>((Property<Object, PointF>) property, path);
        return PropertyValuesHolder.ofFloat(function, 0, 1);
    }
}
