/*
 * A Float property that stands for progress along a path. Setting a fraction looks up the point at
 * that share of the path length and writes it to the wrapped PointF property. Reading returns the
 * last fraction set.
 */
package com.alvabex.touchtileimageview.utils;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

class PathPointFProperty<T> extends Property<T, Float> {

    private final Property<T, PointF> targetProperty;

    private final float[] posTan = new float[2];
    /**
     * The same PointF is reused on every set, so a target that keeps it must copy it.
     */
    private final PointF point = new PointF();
    private final PathMeasure pathMeasure;
    private final float pathLength;
    private float progress;

    PathPointFProperty(
        Property<T, PointF> targetProperty, Path path) {
        super(Float.class, targetProperty.getName());
        this.targetProperty = targetProperty;

        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return progress;
    }

    @Override
    public void set(T object, Float pos) {
        progress = pos;

        // For a path 200 long, pos 0.25 samples the point 50 units along it. The tangent is not
        // needed, so null is passed.
        pathMeasure.getPosTan(pathLength * pos, posTan, null);

        point.x = posTan[0];
        point.y = posTan[1];

        targetProperty.set(object, point);
    }
}
