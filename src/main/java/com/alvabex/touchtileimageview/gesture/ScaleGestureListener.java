package com.alvabex.touchtileimageview.gesture;

public interface ScaleGestureListener {
    boolean onScale(ScaleGestureHandler handler);

    boolean onScaleBegin(ScaleGestureHandler handler);

    void onScaleEnd(ScaleGestureHandler handler);
}
