package com.alvabex.touchtileimageview;

/**
 * Rotation of the image inside the view, clockwise.
 */
public enum ImageRotateDegrees {
    ROTATE_NORMAL,
    ROTATE_90,
    ROTATE_180,
    ROTATE_270
}
