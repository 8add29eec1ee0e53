/*
 * Base for strategies tied to one matrix. isSupport reports whether a given matrix matches the
 * stored one, with each of the nine entries within a tolerance of 1. Subclasses decide whether the
 * view may exit and what alpha to use.
 */
package com.alvabex.touchtileimageview.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alvabex.touchtileimageview.ImageViewState;

/**
 * 在图片缩小/退出前调用，
 * 根据全图/长图的起始位置返回计算各项参数
 */
public abstract class ExitStrategy {

    /**
     * This field is public and mutable, so isSupport compares against whatever matrix it holds at
     * call time.
     */
    public Matrix matrix;

    public ExitStrategy(Matrix matrix) {
        this.matrix = matrix;
    }

    public boolean isSupport(Matrix targetMatrix) {
        return MatrixValues.isEqual(this.matrix, targetMatrix);
    }


    public abstract boolean canExit(ImageViewState viewState, float scaleValue, RectF contentRect, RectF imfRect, float alpha);

    /**
     * 根据全图/长图获取返回时的缩放
     */
    public float getMinScaleValue(RectF viewRect, RectF contentRect) {
        // The base returns -1 for any arguments; subclasses may override it.
        return -1;
    }

    /**
     * 根据全图/长图获取返回时的缩放
     */
    public float getScaleValue(float fullScale, float imageAlpha, RectF viewRect, RectF contentRect,
                               float scaleToMinValue) {
        // The base returns 1 for any arguments.
        return 1f;
    }

    public abstract float getAlphaValue(float fullScale, float minValue, RectF viewRect, RectF contentRect,
                               float scaleToMinValue);
}
