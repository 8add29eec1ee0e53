package com.alvabex.touchtileimageview.gesture;

import android.view.MotionEvent;

/**
 * A pinch detector as the view sees it: touch events in, focus and scale factor of the current
 * step out.
 */
public abstract class ScaleGestureHandler {
    public abstract float getFocusX();

    public abstract float getFocusY();

    public abstract float getScaleFactor();

    public abstract boolean onTouchEvent(MotionEvent motionEvent);
}
