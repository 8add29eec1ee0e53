package com.alvabex.touchtileimageview.utils;

import android.animation.TypeEvaluator;

/**
 * Interpolates float arrays element by element, writing into one reused array (so a caller must
 * copy a result it keeps).
 */
public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    private final float[] mArray;

    public FloatArrayEvaluator(float[] reuseArray) {
        mArray = reuseArray;
    }

    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        float[] array = mArray;
        if (array == null || array.length != startValue.length) {
            array = new float[startValue.length];
        }
        for (int i = 0; i < array.length; i++) {
            array[i] = startValue[i] + (endValue[i] - startValue[i]) * fraction;
        }
        return array;
    }
}
