/*
 * Builds a matrix that scales a source rectangle uniformly about its own center, then moves that
 * center onto the destination's center.
 */
package com.alvabex.touchtileimageview.listitemscaletype;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class InverseFitCenterScaleType implements ListItemScaleType {

    public static final InverseFitCenterScaleType INSTANCE = new InverseFitCenterScaleType();

    @Override
    public Matrix getMatrix(RectF src, Rect dst) {
        Matrix matrix = new Matrix();
        // This equals the larger of dstW/srcW and dstH/srcH. For src 100x200 and dst 50x50 the
        // ratios are 2 and 4, giving 1/2 = 0.5 and a 50x100 result.
        float scaleY = 1.0f / Math.min(src.width() / dst.width(), src.height() / dst.height());
        matrix.setScale(scaleY,scaleY,src.centerX(),src.centerY());
        matrix.postTranslate(dst.centerX() - src.centerX(), dst.centerY() - src.centerY());
        return matrix;
    }
}
