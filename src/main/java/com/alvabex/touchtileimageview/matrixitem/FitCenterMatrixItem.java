/*
 * Holds a matrix built once in the constructor. It scales uniformly by the smaller image-to-target
 * ratio about the target center, then shifts by the image center minus the target center.
 */
package com.alvabex.touchtileimageview.matrixitem;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * 本图片比例向目标比例缩放，以目标的长边/短边作为参考
 */
public class FitCenterMatrixItem implements MatrixItem {

    private final Matrix matrix;

    public FitCenterMatrixItem(RectF imageRectF, RectF dstRect) {
        // For an image of 200x100 and a target of 100x100 the ratios are 2 and 1, so the scale is
        // 1.
        float minScale = Math.min(imageRectF.width() / dstRect.width(), imageRectF.height() / dstRect.height());
        float dx = imageRectF.centerX() - dstRect.centerX();
        float dy = imageRectF.centerY() - dstRect.centerY();

        matrix = new Matrix();
        matrix.setScale(minScale, minScale, dstRect.centerX(), dstRect.centerY());
        matrix.postTranslate(dx, dy);
    }

    @Override
    @NonNull
    public Matrix getMatrix() {
        return matrix;
    }
}
