package com.alvabex.touchtileimageview.listitemscaletype;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * How the image shows in the list item it leaves to: the matrix maps the image rect src onto dst.
 */
public interface ListItemScaleType {
    Matrix getMatrix(RectF src, Rect dst);
}
