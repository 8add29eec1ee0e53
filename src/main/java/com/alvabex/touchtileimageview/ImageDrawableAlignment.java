package com.alvabex.touchtileimageview;

/**
 * How an added drawable sits in the image rect: NONE stretches it over the whole rect, FIT_CENTER
 * keeps its own aspect ratio and centres it.
 */
public enum ImageDrawableAlignment {
    NONE,
    FIT_CENTER
}
