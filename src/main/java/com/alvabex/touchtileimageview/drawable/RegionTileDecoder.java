package com.alvabex.touchtileimageview.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alvabex.touchtileimageview.utils.MatrixValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Draws a large image in tiles. A whole-image bitmap at a coarse sample size is always drawn
 * first; over it go 512-pixel tiles decoded at the sample size the current zoom needs, only for
 * the part of the view that shows. Tiles decode on the executor, spread over the decoders, and
 * the drawable invalidates itself as each arrives.
 */
public class RegionTileDecoder extends Drawable {
    private static final String TAG = "RegionTileDecoder";
    private static final int TILE_SIZE = 512;
    private static final int BASE_MAX_SIDE = 1024;
    private static final int LRU_MAX_TILES = 48;

    private final List<ImageRegionDrawable> mDecoders;
    private final int mRotateDegrees;
    private final Bitmap.Config mConfig;
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int mImageWidth;
    private final int mImageHeight;
    private final int mBaseSample;

    private final Map<String, Bitmap> mTiles = new LinkedHashMap<>(16, 0.75f, true);
    private final Set<String> mPending = new HashSet<>();
    private final List<Bitmap> mReusable = new ArrayList<>();
    private Bitmap mBase;
    private boolean mBaseRequested;
    private boolean mStopped;
    private boolean mReleased;
    private boolean mUseInBitmap;
    private boolean mUseLruCache;
    private boolean mUsePrefetch;
    private boolean mDebug;

    public RegionTileDecoder(@NonNull List<ImageRegionDrawable> decoders, int rotateDegrees,
                             @NonNull Bitmap.Config config, @NonNull ExecutorService executor) {
        mDecoders = new ArrayList<>(decoders);
        mRotateDegrees = rotateDegrees;
        mConfig = config;
        mExecutor = executor;
        mImageWidth = decoders.get(0).getWidth();
        mImageHeight = decoders.get(0).getHeight();
        int sample = 1;
        while (Math.max(mImageWidth, mImageHeight) / sample > BASE_MAX_SIDE) {
            sample *= 2;
        }
        mBaseSample = sample;
    }

    /**
     * Width as shown, after the EXIF rotation.
     */
    @Override
    public int getIntrinsicWidth() {
        return mRotateDegrees % 180 == 0 ? mImageWidth : mImageHeight;
    }

    @Override
    public int getIntrinsicHeight() {
        return mRotateDegrees % 180 == 0 ? mImageHeight : mImageWidth;
    }

    public void setUseInBitmap(boolean useInBitmap) {
        mUseInBitmap = useInBitmap;
    }

    public void setUseLruCache(boolean useLruCache) {
        mUseLruCache = useLruCache;
    }

    public void setUsePrefetch(boolean usePrefetch) {
        mUsePrefetch = usePrefetch;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * No new tiles are decoded after this; what is decoded still draws.
     */
    public void stopLoading() {
        mStopped = true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        draw(canvas, new RectF(getBounds()), new RectF(getBounds()), new Matrix());
    }

    /**
     * The canvas maps image-rect coordinates into the view; displayMatrix is that same mapping,
     * used to find the zoom and the part of the image inside visibleViewRect.
     */
    public void draw(@NonNull Canvas canvas, @NonNull RectF imageRect, @NonNull RectF visibleViewRect, @NonNull Matrix displayMatrix) {
        if (mReleased) {
            return;
        }
        Matrix pixelToRect = pixelToImageRectMatrix(imageRect);
        canvas.save();
        canvas.concat(pixelToRect);
        if (mBase != null) {
            canvas.drawBitmap(mBase, null, new Rect(0, 0, mImageWidth, mImageHeight), mPaint);
        } else if (!mBaseRequested && !mStopped) {
            mBaseRequested = true;
            request("base", new Rect(0, 0, mImageWidth, mImageHeight), mBaseSample);
        }

        Matrix pixelToView = new Matrix(pixelToRect);
        pixelToView.postConcat(displayMatrix);
        int sample = 1;
        float viewPixelsPerImagePixel = MatrixValues.scaleValue(pixelToView);
        while (sample * 2 * viewPixelsPerImagePixel <= 1) {
            sample *= 2;
        }
        Set<String> visible = new HashSet<>();
        if (sample < mBaseSample) {
            Matrix viewToPixel = new Matrix();
            pixelToView.invert(viewToPixel);
            RectF shown = new RectF(visibleViewRect);
            viewToPixel.mapRect(shown);
            int tile = TILE_SIZE * sample;
            int extra = mUsePrefetch ? 1 : 0;
            int firstCol = Math.max(0, (int) Math.floor(shown.left / tile) - extra);
            int firstRow = Math.max(0, (int) Math.floor(shown.top / tile) - extra);
            int lastCol = Math.min((mImageWidth - 1) / tile, (int) Math.floor(shown.right / tile) + extra);
            int lastRow = Math.min((mImageHeight - 1) / tile, (int) Math.floor(shown.bottom / tile) + extra);
            for (int row = firstRow; row <= lastRow; row++) {
                for (int col = firstCol; col <= lastCol; col++) {
                    String key = sample + ":" + col + ":" + row;
                    Rect region = new Rect(col * tile, row * tile,
                            Math.min(mImageWidth, (col + 1) * tile), Math.min(mImageHeight, (row + 1) * tile));
                    visible.add(key);
                    Bitmap bitmap;
                    synchronized (mTiles) {
                        bitmap = mTiles.get(key);
                    }
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, region, mPaint);
                    } else {
                        request(key, region, sample);
                    }
                }
            }
        }
        canvas.restore();
        trimTiles(visible);
    }

    /**
     * Maps image pixels, turned by the EXIF rotation, onto the image rect.
     */
    private Matrix pixelToImageRectMatrix(RectF imageRect) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotateDegrees);
        RectF rotated = new RectF(0, 0, mImageWidth, mImageHeight);
        matrix.mapRect(rotated);
        matrix.postTranslate(-rotated.left, -rotated.top);
        matrix.postScale(imageRect.width() / rotated.width(), imageRect.height() / rotated.height());
        matrix.postTranslate(imageRect.left, imageRect.top);
        return matrix;
    }

    private void request(final String key, final Rect region, final int sample) {
        if (mStopped) {
            return;
        }
        synchronized (mTiles) {
            if (!mPending.add(key)) {
                return;
            }
        }
        final ImageRegionDrawable decoder = mDecoders.get(Math.abs(key.hashCode()) % mDecoders.size());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                options.inPreferredConfig = mConfig;
                options.inMutable = mUseInBitmap;
                options.inBitmap = takeReusable(region.width() / sample, region.height() / sample);
                Bitmap bitmap = null;
                try {
                    bitmap = decoder.decodeRegion(region, options);
                } catch (RuntimeException e) {
                    // a reused bitmap that does not fit is dropped and the tile decoded anew
                    options.inBitmap = null;
                    try {
                        bitmap = decoder.decodeRegion(region, options);
                    } catch (RuntimeException e2) {
                        Log.w(TAG, "decode " + key + " failed", e2);
                    }
                }
                if (mDebug) {
                    Log.d(TAG, "decoded " + key + " " + region + " -> " + bitmap);
                }
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mTiles) {
                            mPending.remove(key);
                        }
                        if (result == null || mReleased) {
                            return;
                        }
                        if ("base".equals(key)) {
                            mBase = result;
                        } else {
                            synchronized (mTiles) {
                                mTiles.put(key, result);
                            }
                        }
                        invalidateSelf();
                    }
                });
            }
        });
    }

    private Bitmap takeReusable(int width, int height) {
        if (!mUseInBitmap) {
            return null;
        }
        synchronized (mReusable) {
            for (Iterator<Bitmap> it = mReusable.iterator(); it.hasNext(); ) {
                Bitmap bitmap = it.next();
                if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                    it.remove();
                    return bitmap;
                }
            }
        }
        return null;
    }

    /**
     * Without the LRU cache only the tiles now in view are kept; with it, up to 48 tiles of any
     * zoom. Dropped bitmaps are kept for reuse when in-bitmap decoding is on.
     */
    private void trimTiles(Set<String> visible) {
        List<Bitmap> dropped = new ArrayList<>();
        synchronized (mTiles) {
            Iterator<Map.Entry<String, Bitmap>> it = mTiles.entrySet().iterator();
            int excess = mTiles.size() - LRU_MAX_TILES;
            while (it.hasNext()) {
                Map.Entry<String, Bitmap> entry = it.next();
                boolean drop = mUseLruCache ? excess-- > 0 : !visible.contains(entry.getKey());
                if (drop && !visible.contains(entry.getKey())) {
                    dropped.add(entry.getValue());
                    it.remove();
                }
            }
        }
        for (Bitmap bitmap : dropped) {
            if (mUseInBitmap) {
                synchronized (mReusable) {
                    mReusable.add(bitmap);
                }
            } else {
                bitmap.recycle();
            }
        }
    }

    public void release() {
        mReleased = true;
        mStopped = true;
        synchronized (mTiles) {
            mTiles.clear();
        }
        synchronized (mReusable) {
            mReusable.clear();
        }
        mBase = null;
        for (ImageRegionDrawable decoder : mDecoders) {
            decoder.recycle();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
