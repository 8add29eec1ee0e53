/*
 * Supplies one transformation matrix, and implementations must never return null.
 */
package com.alvabex.touchtileimageview.matrixitem;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

/**
 * 抽象的变换矩阵
 */
public interface MatrixItem {

    @NonNull
    Matrix getMatrix();
}
