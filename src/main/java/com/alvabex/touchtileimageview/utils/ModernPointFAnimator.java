package com.alvabex.touchtileimageview.utils;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
class ModernPointFAnimator implements PointFAnimator {

    @Override
    public PropertyValuesHolder ofPointF(Property<?, PointF> property, Path path) {
        return PropertyValuesHolder.ofObject(property, null, path);
    }
}
