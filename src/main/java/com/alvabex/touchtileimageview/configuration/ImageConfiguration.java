package com.alvabex.touchtileimageview.configuration;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.alvabex.touchtileimageview.ImageRotateDegrees;
import com.alvabex.touchtileimageview.drawable.DrawableItemWrapper;

import java.util.List;

/**
 * Decides how the image rect sits in the view: the matrix it opens with (default), the smallest
 * (mini) and the largest (max) zoom. Each matrix maps the image rect into view coordinates.
 */
public abstract class ImageConfiguration {

    /**
     * Called when the view size or the image rect changes; the rects are the configuration's own
     * copies.
     */
    public abstract void updateConfiguration(@NonNull RectF viewRect, @NonNull RectF imageRect);

    /**
     * Called whenever drawables are added, so the max zoom can reach their full pixel size.
     */
    public abstract void fixFullSize(@NonNull List<DrawableItemWrapper<?>> items);

    @NonNull
    public abstract Matrix getDefaultMatrix(@NonNull ImageRotateDegrees degrees);

    @NonNull
    public abstract Matrix getMiniMatrix(@NonNull ImageRotateDegrees degrees);

    @NonNull
    public abstract Matrix getMaxMatrix(@NonNull ImageRotateDegrees degrees);
}
