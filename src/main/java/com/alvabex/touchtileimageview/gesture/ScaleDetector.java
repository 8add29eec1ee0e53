package com.alvabex.touchtileimageview.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detection on the platform's ScaleGestureDetector, reporting to a listener that receives
 * this detector.
 */
public class ScaleDetector {

    public interface ScaleDetectorListener {
        boolean onScale(ScaleDetector detector);

        boolean onScaleBegin(ScaleDetector detector);

        void onScaleEnd(ScaleDetector detector);
    }

    private final ScaleGestureDetector detector;

    public ScaleDetector(Context context, final ScaleDetectorListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(ScaleDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return listener.onScaleBegin(ScaleDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleDetector.this);
            }
        });
    }

    public void setQuickScaleEnabled(boolean enabled) {
        detector.setQuickScaleEnabled(enabled);
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
