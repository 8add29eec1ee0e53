package com.alvabex.touchtileimageview.configuration;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.alvabex.touchtileimageview.ImageRotateDegrees;
import com.alvabex.touchtileimageview.drawable.DrawableItemWrapper;
import com.alvabex.touchtileimageview.matrixitem.TranslateMatrixItem;
import com.alvabex.touchtileimageview.utils.MatrixValues;
import com.alvabex.touchtileimageview.utils.RectMatrixUtils;
import com.alvabex.touchtileimageview.utils.RotatedMatrixUtils;

import java.util.List;

/**
 * Opens the image fitted and centred (also the smallest zoom). The largest zoom is the larger of
 * centre-crop and the drawables' full pixel size.
 */
public class DefaultImageConfiguration extends ImageConfiguration {
    private final RectF mViewRect = new RectF();
    private final RectF mImageRect = new RectF();
    private Matrix mFit = new Matrix();
    private Matrix mFit90 = new Matrix();
    private Matrix mCrop = new Matrix();
    private Matrix mCrop90 = new Matrix();
    /**
     * Image-rect units per drawable pixel: 0.5 when a 6000 px wide bitmap fills a 3000 wide rect.
     */
    private float mFullSizeScale = 1f;

    @Override
    public void updateConfiguration(@NonNull RectF viewRect, @NonNull RectF imageRect) {
        mViewRect.set(viewRect);
        mImageRect.set(imageRect);
        mFit = RectMatrixUtils.rectToRectCenterFit(imageRect, viewRect);
        mFit90 = RotatedMatrixUtils.fitCenter90(viewRect, imageRect).getMatrix();
        mCrop = RectMatrixUtils.rectToRectCenterCrop(imageRect, viewRect);
        mCrop90 = RotatedMatrixUtils.cropCenter90(viewRect, imageRect).getMatrix();
    }

    @Override
    public void fixFullSize(@NonNull List<DrawableItemWrapper<?>> items) {
        float min = -1;
        for (DrawableItemWrapper<?> item : items) {
            float scale = item.getScaleValue();
            if (scale > 0 && (min < 0 || scale < min)) {
                min = scale;
            }
        }
        mFullSizeScale = min > 0 ? min : 1f;
    }

    @NonNull
    @Override
    public Matrix getDefaultMatrix(@NonNull ImageRotateDegrees degrees) {
        return RotatedMatrixUtils.getFitCenterMatrix(mFit, mFit90, mImageRect, degrees);
    }

    @NonNull
    @Override
    public Matrix getMiniMatrix(@NonNull ImageRotateDegrees degrees) {
        return getDefaultMatrix(degrees);
    }

    @NonNull
    @Override
    public Matrix getMaxMatrix(@NonNull ImageRotateDegrees degrees) {
        Matrix crop = RotatedMatrixUtils.getCropCenterMatrix(mCrop, mCrop90, mImageRect, degrees);
        // Every rotation of the full-size matrix is centred on the view, so one scale about the
        // view centre brings each to drawable pixels.
        Matrix full = RotatedMatrixUtils.getFullCenterMatrix(
                new TranslateMatrixItem(mViewRect, mImageRect).getMatrix(),
                RotatedMatrixUtils.fullCenter90(mViewRect, mImageRect).getMatrix(),
                mImageRect, degrees);
        full.postScale(1 / mFullSizeScale, 1 / mFullSizeScale, mViewRect.centerX(), mViewRect.centerY());
        return MatrixValues.scaleValue(full) > MatrixValues.scaleValue(crop) ? full : crop;
    }
}
