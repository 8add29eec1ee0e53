/*
 * Interpolates each Rect edge linearly between start and end for an animator, casting each offset
 * to int, which truncates toward zero.
 */
package com.alvabex.touchtileimageview.utils;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

    // When not null, this instance is filled and returned by evaluate() instead of a new Rect.
    private Rect reusableRect;

    public RectEvaluator(Rect reuseRect) {
        reusableRect = reuseRect;
    }

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // For a start left of 0, an end left of 10 and a fraction of 0.35, the offset 3.5
        // truncates to 3.
        int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);

        // With a shared Rect, each call overwrites the previous result, so a value kept from an
        // earlier frame changes.
        if (reusableRect == null) {
            return new Rect(left, top, right, bottom);
        }

        reusableRect.set(left, top, right, bottom);
        return reusableRect;
    }

}
