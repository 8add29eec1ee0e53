package com.alvabex.touchtileimageview;

/**
 * What the user is doing with the image when an ExitStrategy is asked whether the viewer may close.
 */
public enum ImageViewState {
    IDLE,
    DRAGGING,
    SCALING
}
