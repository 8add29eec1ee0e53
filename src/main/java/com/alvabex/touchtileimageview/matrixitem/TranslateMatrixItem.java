/*
 * Holds a translation-only matrix, built once, that moves by the image center minus the target
 * center.
 */
package com.alvabex.touchtileimageview.matrixitem;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * 不缩放，仅按两者中心点的差值平移
 */
public class TranslateMatrixItem implements MatrixItem {

    private final Matrix matrix;

    public TranslateMatrixItem(RectF imageRectF, RectF dstRect) {

        float dx = imageRectF.centerX() - dstRect.centerX();
        float dy = imageRectF.centerY() - dstRect.centerY();

        matrix = new Matrix();
        // For an image center of (50,50) and a target center of (20,30), this gives a shift of
        // (30,20).
        matrix.postTranslate(dx, dy);
    }

    @Override
    @NonNull
    public Matrix getMatrix() {
        return matrix;
    }

}
