/*
 * Builds matrices that map a source rectangle onto a destination. The two centered variants scale
 * uniformly by the larger or smaller destination-to-source ratio about the source center, then
 * align the centers. The top variant only scales about the origin.
 */
package com.alvabex.touchtileimageview.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class RectMatrixUtils {

    public static RectF rectFFromDrawable(Drawable drawable){
        // The rectangle sits at the origin with the drawable's intrinsic size. Drawables without
        // an intrinsic size report -1 for it.
        return new RectF(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
    }

    public static Matrix rectToRectCenterCrop( RectF src,RectF dst) {
        // For src 100x50 and dst 200x200 the ratios are 2 and 4. The larger, 4, makes the source
        // 400x200, so it covers dst.
        float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, src.centerX(), src.centerY());

        matrix.postTranslate(dst.centerX() - src.centerX(), dst.centerY() - src.centerY());

        return matrix;
    }



    public static Matrix rectToRectCenterFit(@NonNull RectF src, @NonNull RectF dst) {
        // With the same inputs this takes the smaller ratio, 2, giving 200x100, which fits inside
        // dst.
        float scale = Math.min(dst.width() / src.width(), dst.height() / src.height());

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, src.centerX(), src.centerY());

        matrix.postTranslate(dst.centerX() - src.centerX(), dst.centerY() - src.centerY());

        return matrix;
    }

    public static Matrix rectToRectTop(@NonNull RectF src, @NonNull RectF dst) {
        float scale = Math.min(dst.width() / src.width(), dst.height() / src.height());

        Matrix matrix = new Matrix();
        // Scales about (0,0) with no translation, so the source's top-left corner stays at the
        // origin.
        matrix.setScale(scale, scale, 0, 0);

        return matrix;
    }



}
