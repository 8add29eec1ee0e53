/*
 * Adapts a ScaleDetector to the ScaleGestureHandler type. Touch events pass straight into the
 * detector, and each detector callback is relayed to the supplied listener with this adapter as
 * the argument. The listener then reads focus and scale factor through this adapter's getters,
 * which return the detector's current values.
 */
package com.alvabex.touchtileimageview.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ScaleGestureAdapter extends ScaleGestureHandler {

    private ScaleDetector scaleDetector;

    public ScaleGestureAdapter(
            @NonNull Context context,
            @NonNull final ScaleGestureListener listener) {

        scaleDetector = new ScaleDetector(context, new ScaleDetector.ScaleDetectorListener() {
            @Override
            public boolean onScale(ScaleDetector detector) {
                // The detector argument is dropped, and the listener gets the adapter instead,
                // whose getters read this same detector.
                return listener.onScale(ScaleGestureAdapter.this);
            }

            @Override
            public boolean onScaleBegin(ScaleDetector detector) {
                return listener.onScaleBegin(ScaleGestureAdapter.this);
            }

            @Override
            public void onScaleEnd(ScaleDetector detector) {
                listener.onScaleEnd(ScaleGestureAdapter.this);
            }
        });
        // Quick scale is switched off once, at construction, before any touch event reaches the
        // detector.
        scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public float getFocusX() {
        return scaleDetector.getFocusX();
    }

    @Override
    public float getFocusY() {
        return scaleDetector.getFocusY();
    }

    @Override
    public float getScaleFactor() {
        return scaleDetector.getScaleFactor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return scaleDetector.onTouchEvent(motionEvent);
    }

}
