package com.alvabex.touchtileimageview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvabex.touchtileimageview.drawable.DrawableItemWrapper;
import com.alvabex.touchtileimageview.drawable.RegionTileDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of the image in the order added (placeholder, thumbnail, tiles), drawn through the
 * display matrix and clipped by the disappear animation's clip ratios.
 */
class DrawableItemList {
    private final List<DrawableItemWrapper<?>> mItems = new ArrayList<>();
    private boolean mUseInBitmap;
    private boolean mUseLruCache;
    private boolean mUsePrefetch;
    private boolean mDebug;
    private final RectF mClipRatio = new RectF();
    private boolean mCircleClip;
    private float mCircleProgress;

    void addItem(@NonNull DrawableItemWrapper<?> item) {
        mItems.add(item);
        applyFlags();
    }

    private void applyFlags() {
        for (DrawableItemWrapper<?> item : mItems) {
            if (item instanceof PictureRegionItem) {
                RegionTileDecoder decoder = ((PictureRegionItem) item).getDrawable();
                decoder.setUseInBitmap(mUseInBitmap);
                decoder.setUseLruCache(mUseLruCache);
                decoder.setUsePrefetch(mUsePrefetch);
                decoder.setDebug(mDebug);
            }
        }
    }

    @NonNull
    List<DrawableItemWrapper<?>> getItems() {
        return mItems;
    }

    /**
     * Scale values of the layers that have a pixel size (placeholders have none).
     */
    @NonNull
    List<Float> getImageDrawablesScaleValues() {
        List<Float> values = new ArrayList<>();
        for (DrawableItemWrapper<?> item : mItems) {
            if (item.getScaleValue() > 0) {
                values.add(item.getScaleValue());
            }
        }
        return values;
    }

    @NonNull
    List<Drawable> getImageDrawables() {
        List<Drawable> drawables = new ArrayList<>();
        for (DrawableItemWrapper<?> item : mItems) {
            if (item instanceof ImageDrawableItem || item instanceof PictureRegionItem) {
                drawables.add(item.getDrawable());
            }
        }
        return drawables;
    }

    /**
     * The first drawable the caller added, usually the thumbnail the viewer opened from.
     */
    @Nullable
    Drawable getOriginDrawable() {
        for (DrawableItemWrapper<?> item : mItems) {
            if (item instanceof ImageDrawableItem) {
                return item.getDrawable();
            }
        }
        return null;
    }

    boolean containsDrawable(Drawable drawable) {
        for (DrawableItemWrapper<?> item : mItems) {
            if (item.getDrawable() == drawable) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each ratio is the share of the image rect cut off that side; with circleClip the remaining
     * rect gets corners rounded by progress (1 gives an oval).
     */
    void setClipRatio(float left, float top, float right, float bottom, boolean circleClip, float progress) {
        mClipRatio.set(left, top, right, bottom);
        mCircleClip = circleClip;
        mCircleProgress = progress;
    }

    /**
     * Tiles stop loading while the image leaves.
     */
    void prepareDisappear() {
        for (DrawableItemWrapper<?> item : mItems) {
            if (item instanceof PictureRegionItem) {
                ((PictureRegionItem) item).getDrawable().stopLoading();
            }
        }
    }

    void draw(@NonNull Canvas canvas, @NonNull RectF imageRect, @NonNull RectF viewRect, @Nullable RectF viewVisibleRect, @NonNull Matrix displayMatrix) {
        RectF visible = new RectF(viewRect);
        if (viewVisibleRect != null && !visible.intersect(viewVisibleRect)) {
            return;
        }
        canvas.save();
        canvas.concat(displayMatrix);
        RectF clip = new RectF(
                imageRect.left + imageRect.width() * mClipRatio.left,
                imageRect.top + imageRect.height() * mClipRatio.top,
                imageRect.right - imageRect.width() * mClipRatio.right,
                imageRect.bottom - imageRect.height() * mClipRatio.bottom);
        if (mCircleClip) {
            float radius = Math.min(clip.width(), clip.height()) / 2 * mCircleProgress;
            Path path = new Path();
            path.addRoundRect(clip, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        } else {
            canvas.clipRect(clip);
        }
        for (DrawableItemWrapper<?> item : mItems) {
            item.draw(canvas, imageRect, visible, displayMatrix);
        }
        canvas.restore();
    }

    void setUseInBitmap(boolean useInBitmap) {
        mUseInBitmap = useInBitmap;
        applyFlags();
    }

    void setUseLruCache(boolean useLruCache) {
        mUseLruCache = useLruCache;
        applyFlags();
    }

    void setUsePrefetch(boolean usePrefetch) {
        mUsePrefetch = usePrefetch;
        applyFlags();
    }

    void setDebug(boolean debug) {
        mDebug = debug;
        applyFlags();
    }

    void clear() {
        release();
        mItems.clear();
        mClipRatio.setEmpty();
        mCircleClip = false;
    }

    void release() {
        for (DrawableItemWrapper<?> item : mItems) {
            item.release();
        }
    }
}
