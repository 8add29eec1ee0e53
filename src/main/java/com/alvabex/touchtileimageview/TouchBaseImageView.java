/*
 * Abstract zoomable image view that positions an image by aspect ratio before any pixels exist,
 * then layers drawables over that base rect. setImageAspectRatio creates the base rect, and
 * computeBaseRectMatrix asks the ImageConfiguration for a default matrix whenever size, rotation
 * or configuration change; mCurrentDisplayMatrix is what drawContent uses. Image files are decoded
 * off the main thread by ImageLoadTask on a pool shared by every instance. A result is accepted
 * only if the base rect is still the same object it was when the load began. Disappear animations
 * combine a nine-value matrix tween, a path-driven translation, and clip or circle-clip animators
 * that write into the drawable list.
 */
package com.alvabex.touchtileimageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.alvabex.touchtileimageview.configuration.AnimationConfiguration;
import com.alvabex.touchtileimageview.configuration.DefaultImageConfiguration;
import com.alvabex.touchtileimageview.configuration.ImageConfiguration;
import com.alvabex.touchtileimageview.drawable.DrawableItemWrapper;
import com.alvabex.touchtileimageview.drawable.ImageRegionDrawable;
import com.alvabex.touchtileimageview.drawable.PictureRegionDecoderFactory;
import com.alvabex.touchtileimageview.drawable.PlaceHolderDrawable;
import com.alvabex.touchtileimageview.drawable.RegionTileDecoder;
import com.alvabex.touchtileimageview.listitemscaletype.InverseFitCenterScaleType;
import com.alvabex.touchtileimageview.listitemscaletype.ListItemScaleType;
import com.alvabex.touchtileimageview.utils.FloatArrayEvaluator;
import com.alvabex.touchtileimageview.utils.MatrixValues;
import com.alvabex.touchtileimageview.utils.PathProvider;
import com.alvabex.touchtileimageview.utils.PointFAnimatorFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
abstract class TouchBaseImageView extends ClipView {
    private boolean mIsDebug = false;
    /**
     * Names pool threads with a counter that starts at 1, so threads read as #1, #2 and so on.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "TouchTileImageViewExecutor #" + threadCount.getAndIncrement());
        }
    };
    /**
     * One pool shared by all instances: six core threads and an unbounded queue, so no more than
     * six tasks run at once. Core threads may die after 30 seconds idle, so an idle app holds no
     * threads.
     */
    private static final ExecutorService EXECUTOR_SERVICE;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                6,
                6,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                sThreadFactory
        );
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR_SERVICE = executor;
    }

    //region image field
    @NonNull
    private ImageRotateDegrees mImageRotateDegrees = ImageRotateDegrees.ROTATE_NORMAL;

    /**
     * Image rect in image space. Its identity, not its value, marks the current aspect ratio, so
     * pending loads compare against it by reference.
     */
    private RectF mPreviewBaseRect;

    /**
     * Reset to identity when the ratio changes and refilled by computeBaseRectMatrix;
     * getBaseRectMatrix hands out copies.
     */
    private Matrix mBaseRectMatrix = new Matrix(); // Matrix that transfer from Rect to fit viewRect,default RectF is mPreviewBaseRect

    /**
     * Matrix actually used for drawing. setImageMatrix replaces the reference rather than copying,
     * so every caller passes a fresh instance.
     */
    private Matrix mCurrentDisplayMatrix = new Matrix();

    private final DrawableItemList mDrawableItemList = new DrawableItemList();

    /**
     * Scale bounds as absolute matrix scale values, recomputed by computeMinAndMaxScaleValue; both
     * stay 1.0 until a ratio and a view size exist.
     */
    private float mMaxScaleValue = 1.0f;
    private float mMinScaleValue = 1.0f;
    ImageConfiguration mConfiguration = new DefaultImageConfiguration();

    private TimeInterpolator mInterpolator = new FastOutSlowInInterpolator();

    //endregion

    //region animator field
    private AnimatorSet mAppearOrDisAppearAnimator;

    private Animator mImageRatioSwitchAnimator;

    /**
     * Feeds each interpolated nine-value array into the holder. get returns null, so the animators
     * built here supply explicit start and end arrays.
     */
    @SuppressWarnings("all")
    private static final Property<MatrixAnimationHolder, float[]> NON_TRANSLATIONS_PROPERTY =
            new Property<MatrixAnimationHolder, float[]>(float[].class, "nonTranslations") {
                @Override
                public void set(MatrixAnimationHolder object, float[] value) {
                    object.setMatrixValues(value);
                }

                @Override
                public float[] get(MatrixAnimationHolder object) {
                    return null;
                }
            };
    /**
     * Feeds each point along the motion path into the holder, which uses it as the target centre
     * of the mapped image rect.
     */
    @SuppressWarnings("all")
    private static final Property<MatrixAnimationHolder, PointF> TRANSLATIONS_PROPERTY =
            new Property<MatrixAnimationHolder, PointF>(PointF.class, "translations") {
                @Override
                public void set(MatrixAnimationHolder object, PointF value) {
                    object.setTranslation(value);
                }

                @Override
                public PointF get(MatrixAnimationHolder object) {
                    return null;
                }
            };

    /**
     * When non-null, it is run at the end of every successful computeBaseRectMatrix.
     */
    private Runnable mAnimationRunnable;

    /**
     * Non-null only while a matrix-to-matrix animation exists; its end listener clears it.
     */
    private MatrixAnimationHolder mPathAnimatorMatrix;
    //endregion

    private RectF mViewVisibleRect = null;

    /**
     * Read by ImageLoadTask on a pool thread to decide between one decoder and two.
     */
    boolean mMultiThreadDecode = false;

    /**
     * Handed to each RegionTileDecoder when a decoded image arrives, so a change affects only
     * images that arrive afterwards.
     */
    private Bitmap.Config mPreferredBitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Read off the main thread by ImageLoadTask to create each region decoder.
     */
    PictureRegionDecoderFactory mPictureRegionDecoderFactory = PictureRegionDecoderFactory.DEFAULT_INSTANCE;

    /**
     * Suggested bounds measured in units of the drawables' own scale; -1, or any non-positive
     * value, means no suggestion.
     */
    private float mSuggestMaxScaleValue = -1;
    private float mSuggestMinScaleValue = -1;

    protected TouchImageCallback mCallback;

    //region constructor
    public TouchBaseImageView(Context context) {
        super(context);
        init();
    }

    public TouchBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public TouchBaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    //endregion

    private void init() {

    }

    /**
     * Throws unless called on the main looper's thread; guards the setters that touch the matrices
     * and the drawable list.
     */
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("TouchTileImageView method can only be call on main thread");
        }

    }

    /**
     * 切换图片长宽比后数据需要重新计算
     *
     * @see TouchBaseImageView#setImageRect(RectF)
     */
    private void clearCurrentImageRatioInfo() {
        // Dropping every drawable and replacing both matrices with identity discards anything
        // sized for the previous ratio. Running animators are ended, which fires their end
        // listeners, before the new rect is installed.
        mDrawableItemList.clear();
        mPreviewBaseRect = null;
        mBaseRectMatrix = new Matrix();
        mCurrentDisplayMatrix = new Matrix();
        forceStopAnimator();
    }

    /**
     * 在View大小变化或者长宽比变化时更新矩阵
     */
    private void computeBaseRectMatrix() {
        // Needs a laid-out view, a base rect and a configuration. Before those exist it does
        // nothing, and onSizeChanged or setImageRect call it again later.
        if (getWidth() <= 0 || getHeight() <= 0 || mPreviewBaseRect == null || mConfiguration == null) {
            return;
        }
        // The configuration gets a copy, so nothing it does to the rect reaches mPreviewBaseRect.
        RectF previewRectCopy = new RectF(mPreviewBaseRect);
        mConfiguration.updateConfiguration(getViewRect(), previewRectCopy);
        // The base and current matrices both snap to the default, discarding any zoom or pan the
        // user had made.
        Matrix resultMatrix = new Matrix(mConfiguration.getDefaultMatrix(getImageRotateDegrees()));
        mBaseRectMatrix.set(resultMatrix);
        mCurrentDisplayMatrix.set(resultMatrix);
        // Swaps in a separate copy and posts a redraw. The scale bounds are computed afterwards
        // because they read the configuration that was just updated.
        setImageMatrix(new Matrix(mCurrentDisplayMatrix));
        computeMinAndMaxScaleValue();
        executePendingAppearAnimation();
    }

    /**
     * 计算DrawableItemList的矩阵
     */
    private void computeDrawableItemListToBaseMatrix() {
        // Lets the configuration fit each item to full size, then refreshes the scale bounds,
        // which depend on the items' own scale values.
        if (getWidth() <= 0 || getHeight() <= 0 || mPreviewBaseRect == null || mConfiguration == null) {
            return;
        }
        mConfiguration.fixFullSize(mDrawableItemList.getItems());
        computeMinAndMaxScaleValue();
    }


    /**
     * Finds the smallest per-drawable scale value and returns its reciprocal; for example, values
     * 0.5 and 0.25 give 1 / 0.25 = 4. Returns -1 when the list reports no values, and callers
     * treat any non-positive result as absent.
     */
    private float getCurrentMaxPreviewRectToDrawableScaleValue() {
        List<Float> scaleValues = mDrawableItemList.getImageDrawablesScaleValues();
        float minScaleValue = -1;
        if (scaleValues.size() > 0) {
            minScaleValue = scaleValues.get(0);
            for (Float scaleValue : scaleValues) {
                if (scaleValue < minScaleValue) {
                    minScaleValue = scaleValue;
                }
            }
            return 1 / minScaleValue;
        } else {
            return -1;
        }

    }

    /**
     * Runs the stored runnable, if there is one, once the base matrix has been set.
     */
    private void executePendingAppearAnimation() {
        if (mAnimationRunnable != null) {
            mAnimationRunnable.run();
        }
    }

    /**
     * 执行出画动画
     *
     * @param targetRect 动画目标Rect
     * @param onFinished 动画结束回调
     */
    public void animateDisappear(@Nullable final Rect targetRect, @NonNull final Runnable onFinished) {
        // Uses the target rect as both the window rect and the preview rect, with no mask inset,
        // no circle clip, a mask alpha of 0 and the inverse fit-center scale type.
        animateDisappear(targetRect, null, targetRect, false, 0, 0.0f, InverseFitCenterScaleType.INSTANCE, null, onFinished);
    }

    @SuppressWarnings("all")
    public void animateDisappear(@Nullable final Rect windowRect, @Nullable final int[] maskInset, @Nullable final Rect previewRect,
                                 final boolean circleClip, final int circleInset,
                                 final float destinationMaskAlpha, @Nullable final ListItemScaleType listItemScaleType,
                                 @Nullable AnimationConfiguration configuration,
                                 @NonNull final Runnable onFinished) {
        // An appear or disappear that is already running wins; the new request is dropped and its
        // onFinished is not called.
        if (mAppearOrDisAppearAnimator != null && mAppearOrDisAppearAnimator.isRunning()) {
            return;
        }
        // A detached view cannot be positioned on screen, so the callback runs at once without
        // animating.
        if (!ViewCompat.isAttachedToWindow(this)) {
            onFinished.run();
            return;
        }
        onPreAnimateDisappear();
        // A null or empty rect forces the fallback fade below.
        boolean windowRectInvalid = windowRect == null || windowRect.isEmpty();
        boolean previewRectInvalid = previewRect == null || previewRect.isEmpty();
        //region 若之前没有设置图片范围/目标Rect/ScaleType为null则执行降级动画
        if (mPreviewBaseRect == null || windowRectInvalid || previewRectInvalid || listItemScaleType == null) {
            // Fallback: the view's alpha fades from 1 to 0 over 200 ms, together with the
            // subclass's transparency animator if it supplies one. onFinished fires from the
            // fade's end, and the outer set's end clears the field.
            ValueAnimator fallbackAnimator = getDefaultDisappearFallbackAnimator();
            fallbackAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onFinished.run();
                }
            });
            mAppearOrDisAppearAnimator = new AnimatorSet();
            mAppearOrDisAppearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mAppearOrDisAppearAnimator = null;
                }
            });
            Animator helperAlphaAnimator = getAlphaToFullTransparentAnimator();
            if (helperAlphaAnimator != null) {
                mAppearOrDisAppearAnimator.playTogether(fallbackAnimator, helperAlphaAnimator);
            } else {
                mAppearOrDisAppearAnimator.play(fallbackAnimator);
            }
            mAppearOrDisAppearAnimator.setInterpolator(getInterpolator());
            mAppearOrDisAppearAnimator.setDuration(200);
            mAppearOrDisAppearAnimator.start();
            return;
        }
        //endregion

        int[] viewLocation = new int[2];
        // Converts the caller's screen-space rects into view-local coordinates by subtracting the
        // view's screen origin; the caller's Rect objects are changed in place.
        getLocationOnScreen(viewLocation);
        windowRect.offset(-viewLocation[0], -viewLocation[1]);
        // 同一个Rect只转换一次坐标
        if (previewRect != windowRect) {
            previewRect.offset(-viewLocation[0], -viewLocation[1]);
        }
        // The destination matrix maps the image rect onto the list item's window rect according to
        // the given scale type.
        Matrix destinationMatrix = listItemScaleType.getMatrix(mPreviewBaseRect, windowRect);

        // Copies keep the animator's start and end fixed even if the display matrix is replaced
        // while it runs.
        Animator baseMatrixToDestinationMatrixAnimator =
                getMatrixToMatrixAnimator(new Matrix(mCurrentDisplayMatrix), new Matrix(destinationMatrix), configuration);

        // The mask rect shrinks by the four insets in left, top, right, bottom order; for example,
        // window 0,0,100,100 with insets {10,0,10,0} gives 10,0,90,100.
        Rect maskRect = new Rect(windowRect);
        if (maskInset != null) {
            if (maskInset.length != 4) {
                throw new IllegalArgumentException("maskInsetPixel length must equal 4");
            }
            maskRect.left += maskInset[0];
            maskRect.top += maskInset[1];
            maskRect.right -= maskInset[2];
            maskRect.bottom -= maskInset[3];
        }
        // Built with reverse set to true, matching the circle clip below.
        Animator clipAnimator = getClipAnimator(maskRect, previewRect, destinationMaskAlpha, true);

        Animator circleClipAnimator = null;
        //region 是否使用圆形遮罩做动画
        if (circleClip) {
            // The circle clip uses the window rect inset equally on every side by circleInset, not
            // the mask insets.
            Rect maskRectProxy = new Rect(windowRect);
            maskRectProxy.inset(circleInset, circleInset);
            circleClipAnimator = getCircleClipAnimator(destinationMatrix, maskRectProxy, true);
        }
        //endregion
        //region 创建动画
        AnimatorSet animatorSet = new AnimatorSet();
        long circleWaitClipDelay = 0;
        if (circleClipAnimator != null) {
            // If the current image spills past any view edge, the circle clip is listed first and
            // the flag is set so that the rectangle clip is delayed to the second half further
            // down.
            RectF currentDisplayRect = getCurrentDisplayRect();
            if (currentDisplayRect.left < 0 ||
                    currentDisplayRect.top < 0 ||
                    currentDisplayRect.right > getWidth() ||
                    currentDisplayRect.bottom > getHeight()
            ) {
                animatorSet.playTogether(circleClipAnimator, clipAnimator);
                circleWaitClipDelay = 1;
            } else {
                animatorSet.playTogether(clipAnimator, circleClipAnimator);
            }
        } else {
            animatorSet.playTogether(clipAnimator);
        }
        // Configuration durations apply to the clip set; without a configuration, the outer set's
        // 200 ms later applies to each of its children.
        if (configuration != null) {
            animatorSet.setDuration(configuration.getClipDuration());
            animatorSet.setInterpolator(configuration.getClipInterpolator());
        }
        Animator helperAlphaAnimator = getAlphaToFullTransparentAnimator();
        if (configuration != null && helperAlphaAnimator != null) {
            helperAlphaAnimator.setDuration(configuration.getAlphaDuration());
            helperAlphaAnimator.setInterpolator(configuration.getAlphaInterpolator());
        }
        //endregion
        mDrawableItemList.prepareDisappear();
        // The outer set runs the matrix tween, the clip set and the optional alpha helper
        // together.
        mAppearOrDisAppearAnimator = new AnimatorSet();
        if (helperAlphaAnimator != null) {
            mAppearOrDisAppearAnimator.playTogether(baseMatrixToDestinationMatrixAnimator, animatorSet, helperAlphaAnimator);
        } else {
            mAppearOrDisAppearAnimator.playTogether(baseMatrixToDestinationMatrixAnimator, animatorSet);
        }

        //region 图片消失动画联动
        if (configuration != null && configuration.isOriginImageDisappearAlphaAnimationEnable()) {
            ValueAnimator originImageAnimator;
            originImageAnimator = ValueAnimator.ofInt(0xff, 0);
            originImageAnimator.setDuration(configuration.getOriginImageDisappearAlphaDuration());
            originImageAnimator.setInterpolator(configuration.getOriginImageDisappearAlphaInterpolator());
            originImageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    final Drawable originDrawable = mDrawableItemList.getOriginDrawable();
                    if (originDrawable != null) {
                        originDrawable.setAlpha(value);
                    }
                }
            });
            mAppearOrDisAppearAnimator.playTogether(originImageAnimator);
        }
        //endregion
        mAppearOrDisAppearAnimator.setInterpolator(getInterpolator());
        if (configuration == null) {
            mAppearOrDisAppearAnimator.setDuration(200);
        }
        //region 图片超出视图时，裁剪动画延后半程开始
        if (circleClip && circleWaitClipDelay == 1) {
            long maxDuration = Math.max(Math.max(animatorSet.getDuration(), circleClipAnimator.getDuration()), mAppearOrDisAppearAnimator.getDuration());
            maxDuration /= 2;
            clipAnimator.setStartDelay(maxDuration);
            clipAnimator.setDuration(maxDuration);
        }
        //endregion
        mAppearOrDisAppearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAppearOrDisAppearAnimator = null;
                onFinished.run();
            }
        });
        mAppearOrDisAppearAnimator.start();
    }

    /**
     * Hook for subclasses. It is called only when the disappear will actually animate or fall
     * back, not when the request is dropped or the view is detached.
     */
    protected void onPreAnimateDisappear() {

    }

    @Nullable
    protected abstract Animator getAlphaToOpacityAnimator();

    /**
     * Combined with the disappear sets when non-null; its duration and interpolator come from the
     * configuration when one is given.
     */
    @Nullable
    protected abstract Animator getAlphaToFullTransparentAnimator();

    /**
     * Fades the whole view's alpha from 1 to 0; duration and interpolator are left to the set that
     * runs it.
     */
    protected ValueAnimator getDefaultDisappearFallbackAnimator() {
        ValueAnimator fallbackAnimator = ValueAnimator.ofFloat(1f, 0f);
        fallbackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setAlpha(value);
            }
        });
        return fallbackAnimator;
    }

    /**
     * 获取圆形遮罩动画
     *
     * @param transformMatrix 目标矩阵
     * @param windowRect      图片在窗口的Rect，动画开始的第一张图
     * @param reverse         是否执入画动画，与getClipAnimator进行联动效果
     * @return 动画
     */
    private Animator getCircleClipAnimator(Matrix transformMatrix, final Rect windowRect, final boolean reverse) {
        // Maps the image rect through the destination matrix, then expresses how far each edge of
        // windowRect lies inside it as a fraction of the mapped size; for example, mapped width
        // 200 from 0 with window left 50 gives leftClipRatio 0.25.
        RectF initPreviewRect = new RectF(this.mPreviewBaseRect);
        transformMatrix.mapRect(initPreviewRect, initPreviewRect);
        final float leftClipRatio = (windowRect.left - initPreviewRect.left) / initPreviewRect.width();
        final float topClipRatio = (windowRect.top - initPreviewRect.top) / initPreviewRect.height();
        final float rightClipRatio = (initPreviewRect.right - windowRect.right) / initPreviewRect.width();
        final float bottomClipRatio = (initPreviewRect.bottom - windowRect.bottom) / initPreviewRect.height();
        // The value runs from 1 to 0. With reverse it is flipped to run from 0 to 1, so the edge
        // ratios passed to the drawable list grow from nothing to the full insets while the same
        // progress value is passed along.
        ValueAnimator circleClipAnimator = ValueAnimator.ofFloat(1, 0);
        circleClipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (reverse) {
                    alpha = 1 - alpha;
                }
                float leftClipOneSide = leftClipRatio * alpha;
                float topClipOneSide = topClipRatio * alpha;
                float rightClipOneSide = rightClipRatio * alpha;
                float bottomClipOneSide = bottomClipRatio * alpha;
                mDrawableItemList.setClipRatio(leftClipOneSide, topClipOneSide, rightClipOneSide, bottomClipOneSide, true, alpha);
            }
        });
        return circleClipAnimator;
    }

    /**
     * Splits the motion into two animators on one holder. One interpolates all nine matrix values;
     * the other moves along a path. Each frame the holder re-centres the matrix on the path point,
     * so the path, not the matrix values, decides the translation.
     */
    private Animator getMatrixToMatrixAnimator(Matrix fromMatrix, Matrix toMatrix, AnimationConfiguration configuration) {
        float[] startMatrixValue = new float[9];
        fromMatrix.getValues(startMatrixValue);
        float[] endMatrixValue = new float[9];
        toMatrix.getValues(endMatrixValue);

        //region 创建矩阵动画
        mPathAnimatorMatrix = new MatrixAnimationHolder(this, startMatrixValue);
        PropertyValuesHolder startEndMatricesPropertyHolder = PropertyValuesHolder.ofObject(
                NON_TRANSLATIONS_PROPERTY,
                new FloatArrayEvaluator(new float[9]),
                new float[][]{startMatrixValue, endMatrixValue}
        );
        ObjectAnimator matrixValueObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mPathAnimatorMatrix, startEndMatricesPropertyHolder);
        if (configuration != null) {
            matrixValueObjectAnimator.setDuration(configuration.getScaleDuration());
            matrixValueObjectAnimator.setInterpolator(configuration.getScaleInterpolator());
        }
        //endregion

        //region 创建矩阵路径动画
        //获取Path
        PathProvider pathProvider = configuration != null ? configuration.getPathMotion() : null;
        if (pathProvider == null) {
            pathProvider = AnimationConfiguration.STRAIGHT_PATH_MOTION;
        }
        // The path endpoints are the centres of the base rect mapped by the start and end
        // matrices.
        RectF baseOriginDisplayRect = new RectF(getBaseOriginDisplayRect());
        RectF fromRect = new RectF();
        RectF toRect = new RectF();
        fromMatrix.mapRect(fromRect, baseOriginDisplayRect);
        toMatrix.mapRect(toRect, baseOriginDisplayRect);
        Path matricesTranslateProvider = pathProvider.getPath(fromRect.centerX(), fromRect.centerY(), toRect.centerX(), toRect.centerY());
        PropertyValuesHolder translationsPropertyHolder = PointFAnimatorFactory.ofPointF(
                TRANSLATIONS_PROPERTY,
                matricesTranslateProvider
        );
        ObjectAnimator matrixTranslateObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mPathAnimatorMatrix, translationsPropertyHolder);
        if (configuration != null) {
            matrixTranslateObjectAnimator.setDuration(configuration.getTranslationDuration());
            matrixTranslateObjectAnimator.setInterpolator(configuration.getTranslationInterpolator());
        }
        //endregion

        //region 获取最终动画
        AnimatorSet finalAnimatorSet = new AnimatorSet();
        finalAnimatorSet.playTogether(matrixValueObjectAnimator, matrixTranslateObjectAnimator);
        finalAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 让mPathAnimatorMatrix为空，最终显示currentDisplayMatrix
                mPathAnimatorMatrix = null;
            }
        });
        //endregion
        return finalAnimatorSet;
    }

    //region 无图资源时父类方法调用
    protected Matrix getMiniMatrix() {
        return mConfiguration.getMiniMatrix(getImageRotateDegrees());
    }

    /**
     * Returns a copy so callers cannot change the stored base matrix.
     */
    protected Matrix getBaseRectMatrix() {
        return new Matrix(mBaseRectMatrix);
    }

    protected Matrix getCurrentDisplayMatrix() {
        return new Matrix(mCurrentDisplayMatrix);
    }

    /**
     * A copy of the image rect, or null before setImageAspectRatio.
     */
    protected RectF getBaseOriginDisplayRect() {
        return mPreviewBaseRect != null ? new RectF(mPreviewBaseRect) : null;
    }

    /**
     * The image rect mapped by the base matrix, that is, where the image sits at the default zoom.
     */
    protected RectF getBaseDisplayRect() {
        RectF rect = new RectF(getBaseOriginDisplayRect());
        Matrix baseRectMatrix = getBaseRectMatrix();
        baseRectMatrix.mapRect(rect);
        return rect;
    }

    /**
     * The image rect mapped by the configuration's minimum matrix for the current rotation.
     */
    protected RectF getMiniBaseDisplayRect() {
        RectF rect = new RectF(getBaseOriginDisplayRect());
        Matrix baseRectMatrix = getMiniMatrix();
        baseRectMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 获取根据长宽比和配置生成的默认显示Rect
     *
     * @return 默认显示的Rect
     */
    protected RectF getDefaultDisplayRect() {
        // Reads the configuration's default matrix for the current rotation directly rather than
        // the stored base matrix.
        RectF rectF = new RectF(getBaseOriginDisplayRect());
        Matrix matrix = new Matrix(mConfiguration.getDefaultMatrix(getImageRotateDegrees()));
        matrix.mapRect(rectF);
        return rectF;
    }

    /**
     * Where the image currently sits in view coordinates; used for the edge tests in
     * animateDisappear and setImageRotateDegrees.
     */
    protected RectF getCurrentDisplayRect() {
        RectF rect = new RectF(getBaseOriginDisplayRect());
        Matrix baseRectMatrix = getCurrentDisplayMatrix();
        baseRectMatrix.mapRect(rect);
        return rect;
    }

    protected RectF getViewRect() {
        return new RectF(
                0, 0,
                getWidth(),
                getHeight()
        );
    }

    @NonNull
    public ImageConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * end() jumps each animator to its final values and fires its end listeners, which for a
     * disappear also runs the caller's onFinished.
     */
    protected void forceStopAnimator() {
        if (mAppearOrDisAppearAnimator != null) {
            mAppearOrDisAppearAnimator.end();
            mAppearOrDisAppearAnimator = null;
        }
        if(mImageRatioSwitchAnimator!=null){
            mImageRatioSwitchAnimator.end();
            mImageRatioSwitchAnimator = null;
        }
    }

    /**
     * Throws if either field holds an animator that is no longer running, because the end
     * listeners are expected to have cleared it. Otherwise it returns true only when both fields
     * are null.
     */
    protected boolean isAnimationAppearFinished() {
        if (mAppearOrDisAppearAnimator != null && !mAppearOrDisAppearAnimator.isRunning()) {
            throw new IllegalStateException("mAppearOrDisAppearAnimator is not null but not running");
        }
        if (mImageRatioSwitchAnimator != null && !mImageRatioSwitchAnimator.isRunning()) {
            throw new IllegalStateException("mImageRatioSwitchAnimator is not null but not running");
        }
        boolean appearFinished = mAppearOrDisAppearAnimator == null;
        boolean switchRatioFinished = mImageRatioSwitchAnimator == null;
        return appearFinished && switchRatioFinished;
    }
    //endregion

    //region 供子类进行Matrix设置和矩阵序列化
    protected void setImageMatrix(Matrix matrix) {
        // Stores the given instance without copying, so callers must not modify it afterwards; a
        // redraw is posted for the next frame.
        mCurrentDisplayMatrix = matrix;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    protected float getMaxScaleValue() {
        return mMaxScaleValue;
    }

    protected float getMinScaleValue() {
        return mMinScaleValue;
    }

    private void computeMinAndMaxScaleValue() {
        // Suggestions are multiplied by the reciprocal scale from the drawables, turning them into
        // absolute matrix scales; for example, suggestion 2 with reciprocal 4 gives 8.
        float maxPreviewRectToDrawablesScaleValue = getCurrentMaxPreviewRectToDrawableScaleValue();

        float maxScaleValueFromSuggest = -1;
        if (mSuggestMaxScaleValue > 0 && maxPreviewRectToDrawablesScaleValue > 0) {
            maxScaleValueFromSuggest = mSuggestMaxScaleValue * maxPreviewRectToDrawablesScaleValue;
        }
        float minScaleValueFromSuggest = -1;
        if (mSuggestMinScaleValue > 0 && maxPreviewRectToDrawablesScaleValue > 0) {
            minScaleValueFromSuggest = mSuggestMinScaleValue * maxPreviewRectToDrawablesScaleValue;
        }


        // 最大值计算
        //region 通过Drawable的缩放值得到基础Matrix算出真实缩放值，最小操作系数0.8f
        float maxScaleValue = MatrixValues.scaleValue(mConfiguration.getMaxMatrix(getImageRotateDegrees()));
        // For example, a minimum-matrix scale of 0.5 gives a floor candidate of 0.4.
        float baseScaleValue = MatrixValues.scaleValue(mConfiguration.getMiniMatrix(getImageRotateDegrees())) * 0.8f;
        //endregion

        // 最小值计算
        if (minScaleValueFromSuggest > 0) {
            // With a minimum suggestion, the smaller of it and 80% of the minimum-matrix scale
            // wins.
            mMinScaleValue = Math.min(minScaleValueFromSuggest, baseScaleValue);
        } else {
            // Without a suggestion, the image may shrink until it reaches a fraction of the view:
            // a quarter on the shorter side and a fifth on the longer, or a fifth each when
            // square. Example: a 1000x2000 view gives 250 and 400; for a 2000x2000 base rect that
            // is 0.125 and 0.2, and the larger value, 0.2, is then capped by the 0.8 floor.
            int previewWidth = getWidth();
            int previewHeight = getHeight();
            int previewMinimumWidth;
            int previewMinimumHeight;
            if (previewHeight > previewWidth) {
                previewMinimumWidth = getWidth() / 4;
                previewMinimumHeight = getHeight() / 5;
            } else if (previewHeight < previewWidth) {
                previewMinimumWidth = getWidth() / 5;
                previewMinimumHeight = getHeight() / 4;
            } else {
                previewMinimumWidth = getWidth() / 5;
                previewMinimumHeight = getHeight() / 5;
            }
            RectF previewRect = getBaseOriginDisplayRect();
            float scaleValueByWidth = previewMinimumWidth / previewRect.width();
            float scaleValueByHeight = previewMinimumHeight / previewRect.height();
            mMinScaleValue = Math.max(scaleValueByWidth, scaleValueByHeight);
            mMinScaleValue = Math.min(mMinScaleValue, baseScaleValue);
        }
        // Max is the larger of the configuration's max-matrix scale and the suggestion. Without a
        // suggestion it is 1.5 times the max-matrix scale; for example, 3 gives 4.5.
        if (maxScaleValueFromSuggest > 0) {
            mMaxScaleValue = Math.max(maxScaleValue, maxScaleValueFromSuggest);
        } else {
            mMaxScaleValue = maxScaleValue * 1.5f;
        }
        // Keeps the maximum at least the minimum, so a large minimum never inverts the range.
        mMaxScaleValue = Math.max(mMaxScaleValue, mMinScaleValue);
    }

    //endregion

    private static class MatrixAnimationHolder {
        private final TouchBaseImageView owner;
        private final Matrix matrix = new Matrix();
        /**
         * Working copy of the nine matrix values; the start array is cloned so the animator's own
         * arrays are never written into.
         */
        private final float[] values;
        private final RectF mappedRect = new RectF();
        private final RectF baseRect;
        /**
         * Path target for the rect centre; it is 0,0 until the translation animator first sets it.
         */
        private float translateX;
        private float translateY;


        MatrixAnimationHolder(TouchBaseImageView owner, float[] matrixValues) {
            this.owner = owner;
            baseRect = new RectF(this.owner.getBaseOriginDisplayRect());
            //noinspection all
            this.values = matrixValues.clone();
            applyMatrix();
        }

        /**
         * Rebuilds the matrix from the values, then shifts it so the base rect's mapped centre
         * lands on the path point; for example, mapped centre 300,400 and path point 320,380
         * post-translate by 20,-20.
         */
        private void applyMatrix() {
            matrix.setValues(values);
            matrix.mapRect(mappedRect, baseRect);
            float xDiff = this.translateX - mappedRect.centerX();
            float yDiff = this.translateY - mappedRect.centerY();
            matrix.postTranslate(xDiff, yDiff);
            // A fresh Matrix each frame, because setImageMatrix keeps the reference it is given.
            owner.setImageMatrix(new Matrix(matrix));
        }

        void setMatrixValues(float[] matrixValues) {
            // Copies the evaluator's output into place; the incoming array must not be longer than
            // nine.
            System.arraycopy(matrixValues, 0, this.values, 0, matrixValues.length);
            applyMatrix();
        }

        void setTranslation(PointF point) {
            this.translateX = point.x;
            this.translateY = point.y;
            applyMatrix();
        }
    }

    //region 公开方法
    //region 拓展图片操作
    public void setImageFile(@NonNull final String path) {
        setImageFile(new File(path));
    }

    /**
     * A new FileInputStream is opened on each getInputStream call; a missing file returns null and
     * the load task stops.
     */
    public void setImageFile(@NonNull final File file) {
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream getInputStream() {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void release() {
            }
        });
    }

    public void setImageFile(@NonNull final FileDescriptor fileDescriptor) {
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream getInputStream() {
                return new FileInputStream(fileDescriptor);
            }

            @Override
            public void release() {
            }
        });
    }

    /**
     * Each call reopens the Uri through the content resolver; a missing target yields null and
     * ends the task.
     */
    public void setImageFile(@NonNull final Uri uri) {
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream getInputStream() {
                try {
                    return getContext().getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void release() {

            }
        });
    }

    public void setImageFile(@NonNull ImageSource imageSource) {
        setImageFileInternal(imageSource);
    }

    private void setImageFileInternal(@NonNull final ImageSource imageSource) {
        // Captures the current base rect reference now; the result is applied only if the same
        // rect is still current when it arrives.
        final RectF previewRect = mPreviewBaseRect;
        // Runs on the shared pool, so loads from several views queue behind at most six running at
        // once.
        EXECUTOR_SERVICE.execute(new ImageLoadTask(this, imageSource, previewRect));
    }

    final void setPictureRegionDecoder(@NonNull RectF previewRect, @NonNull List<ImageRegionDrawable> imageRegionDrawables, int rotateDegrees) {
        // Reference comparison drops results from a load started under a different ratio,
        // including one started with null before any ratio was set.
        if (mPreviewBaseRect != previewRect) {
            return;
        }
        // The tile decoder gets the EXIF rotation, the bitmap config current at arrival, and the
        // shared pool for its own work.
        PictureRegionItem pictureRegionItem = new PictureRegionItem(new RegionTileDecoder(imageRegionDrawables, rotateDegrees, mPreferredBitmapConfig, EXECUTOR_SERVICE), this, mPreviewBaseRect);
        mDrawableItemList.addItem(pictureRegionItem);
        computeDrawableItemListToBaseMatrix();
        ViewCompat.postInvalidateOnAnimation(this);
    }
    //endregion


    public void setImageAspectRatio(float imageRatioWidthDividedByHeight) {
        checkMainThread();
        // Builds a base rect 2000 high and 2000 times the ratio wide; for example, ratio 1.5 gives
        // 3000x2000. Each call creates a new rect even for the same ratio, which clears all
        // drawables and invalidates pending loads.
        RectF baseRect = new RectF(0, 0, imageRatioWidthDividedByHeight * 2000, 2000);
        setImageRect(baseRect);
    }

    /**
     * 初次设置图片使用Rect供内部使用
     *
     * @param previewBaseRect 长宽比
     */
    @SuppressWarnings("all")
    private void setImageRect(@NonNull RectF previewBaseRect) {
        // Clearing first ends animators and empties the list before the new rect becomes current;
        // then the matrices are computed against it.
        clearCurrentImageRatioInfo();
        mPreviewBaseRect = previewBaseRect;
        computeBaseRectMatrix();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 设置自定义RegionDrawable
     *
     * @param imageDrawable 自定义的
     */
    public void addImageDrawable(@Nullable Drawable imageDrawable) {
        addImageDrawable(imageDrawable, ImageDrawableAlignment.NONE);
    }

    /**
     * 设置自定义RegionDrawable
     *
     * @param imageDrawable           自定义的
     * @param imageDrawableAlignment 对齐方式
     */
    public void addImageDrawable(@Nullable Drawable imageDrawable, @NonNull ImageDrawableAlignment imageDrawableAlignment) {
        // Null drawables are ignored; a missing ratio throws before the thread check.
        if (imageDrawable == null) {
            return;
        }
        if (mPreviewBaseRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        ImageDrawableItem drawableItem = new ImageDrawableItem(imageDrawable, this, mPreviewBaseRect,imageDrawableAlignment);
        mDrawableItemList.addItem(drawableItem);
        computeDrawableItemListToBaseMatrix();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @NonNull
    public List<Drawable> getImageDrawables() {
        checkMainThread();
        return mDrawableItemList.getImageDrawables();
    }

    public void setImageRotateDegrees(@NonNull ImageRotateDegrees imageRotateDegrees) {
        checkMainThread();
        // The same value returns early. A new value is stored even when the view is not ready and
        // is applied by the next computeBaseRectMatrix.
        if (mImageRotateDegrees == imageRotateDegrees) {
            return;
        }
        mImageRotateDegrees = imageRotateDegrees;
        if (getWidth() <= 0 || getHeight() <= 0 || mPreviewBaseRect == null || mConfiguration == null) {
            return;
        }
        forceStopAnimator();
        // Remembers the image-space point under the centre of the visible part of the image, so
        // that after rotation the view can re-centre on it.
        float[] oldFocusPoint = null;
        // An identity display matrix is treated as having no previous position to keep.
        if (!mCurrentDisplayMatrix.isIdentity()) {
            RectF currentDisplayRect = getCurrentDisplayRect();
            // intersect trims the rect to its visible part in place and returns false when the
            // image is entirely off-screen, leaving no focus point.
            if (currentDisplayRect.intersect(getViewRect())) {
                oldFocusPoint = new float[]{currentDisplayRect.centerX(), currentDisplayRect.centerY()};
            }
            if (oldFocusPoint != null) {
                Matrix invertMatrix = new Matrix();
                mCurrentDisplayMatrix.invert(invertMatrix);
                // Inverting maps that view point back into image-rect coordinates.
                invertMatrix.mapPoints(oldFocusPoint);
            }
        }
        computeBaseRectMatrix();
        computeDrawableItemListToBaseMatrix();
        if (oldFocusPoint != null) {
            RectF viewRect = getViewRect();
            // The stored point is mapped through the new default matrix, and the image is shifted
            // so that point sits at the view centre.
            mCurrentDisplayMatrix.mapPoints(oldFocusPoint);
            mCurrentDisplayMatrix.postTranslate(viewRect.centerX() - oldFocusPoint[0], viewRect.centerY() - oldFocusPoint[1]);
            // Taken once after the re-centring shift and used for both axis corrections; the x
            // shift does not change the y values it is later checked against.
            RectF currentDisplayRect = getCurrentDisplayRect();
            // 对 x 轴进行修正
            if (currentDisplayRect.width() <= viewRect.width()) {
                mCurrentDisplayMatrix.postTranslate(viewRect.centerX() - currentDisplayRect.centerX(), 0);
            } else if (currentDisplayRect.left > 0) {
                mCurrentDisplayMatrix.postTranslate(-currentDisplayRect.left, 0);
            } else if (currentDisplayRect.right < viewRect.right) {
                mCurrentDisplayMatrix.postTranslate(viewRect.right - currentDisplayRect.right, 0);
            }
            // 对 y 轴进行修正
            if (currentDisplayRect.height() <= viewRect.height()) {
                mCurrentDisplayMatrix.postTranslate(0, viewRect.centerY() - currentDisplayRect.centerY());
            } else if (currentDisplayRect.top > 0) {
                mCurrentDisplayMatrix.postTranslate(0, -currentDisplayRect.top);
            } else if (currentDisplayRect.bottom < viewRect.bottom) {
                mCurrentDisplayMatrix.postTranslate(0, viewRect.bottom - currentDisplayRect.bottom);
            }
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @NonNull
    public ImageRotateDegrees getImageRotateDegrees() {
        return mImageRotateDegrees;
    }

    public float getImageAspectRatio() {
        // -1 before any ratio is set.
        return mPreviewBaseRect == null ? -1 : mPreviewBaseRect.width() / mPreviewBaseRect.height();
    }

    /**
     * 虚拟绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void drawContent(Canvas canvas) {
        // Nothing draws until a ratio exists; items get the base rect, the view rect, the optional
        // visible rect and the current matrix.
        if (mPreviewBaseRect != null) {
            mDrawableItemList.draw(canvas, mPreviewBaseRect, getViewRect(), mViewVisibleRect, mCurrentDisplayMatrix);
        }
    }

    public void setConfiguration(@NonNull ImageConfiguration configuration) {
        // An explicit check, because the annotation is not enforced at runtime.
        if (configuration == null) {
            throw new NullPointerException("setConfiguration can't be null");
        }
        checkMainThread();
        // The same instance is a no-op; a new one recomputes both matrices, which resets the zoom.
        if (mConfiguration == configuration) {
            return;
        }
        mConfiguration = configuration;
        computeBaseRectMatrix();
        computeDrawableItemListToBaseMatrix();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setCallback(@Nullable TouchImageCallback callback) {
        mCallback = callback;
    }

    @NonNull
    public TimeInterpolator getInterpolator() {
        return mInterpolator;
    }

    public void setInterpolator(@NonNull TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setMultiThreadDecodeEnabled(boolean multiThreadDecode) {
        // Read when the next ImageLoadTask runs, so loads that have already finished are not
        // affected.
        this.mMultiThreadDecode = multiThreadDecode;
    }

    public void setPictureRegionDecoderFactory(@NonNull PictureRegionDecoderFactory f) {
        mPictureRegionDecoderFactory = f;
    }

    @RequiresApi(16)
    public void setUseInBitmap(boolean useInBitmap) {
        // Runtime guard behind the annotation; older platforms ignore the call.
        if (Build.VERSION.SDK_INT < 16) {
            return;
        }
        mDrawableItemList.setUseInBitmap(useInBitmap);
    }

    public void setUseLruCache(boolean useLruCache) {
        mDrawableItemList.setUseLruCache(useLruCache);
    }

    public void setUsePrefetch(boolean usePrefetch) {
        mDrawableItemList.setUsePrefetch(usePrefetch);
    }

    @NonNull
    public Bitmap.Config getPreferredBitmapConfig() {
        return mPreferredBitmapConfig;
    }

    public void setPreferredBitmapConfig(@NonNull Bitmap.Config config) {
        mPreferredBitmapConfig = config;
    }

    public float getCurrentMaxScaleValue() {
        // Converts the absolute bound back into units of the drawables' own scale; for example,
        // max 8 with reciprocal 4 gives 2. Returns -1 when no drawable reports a scale.
        float maxPreviewRectToDrawablesScaleValue = getCurrentMaxPreviewRectToDrawableScaleValue();
        return maxPreviewRectToDrawablesScaleValue < 0 ? -1 : mMaxScaleValue / maxPreviewRectToDrawablesScaleValue;
    }

    public float getCurrentMinScaleValue() {
        float maxPreviewRectToDrawablesScaleValue = getCurrentMaxPreviewRectToDrawableScaleValue();
        return maxPreviewRectToDrawablesScaleValue < 0 ? -1 : mMinScaleValue / maxPreviewRectToDrawablesScaleValue;
    }

    public void setSuggestMaxScaleValue(float suggestMaxScaleValue) {
        // Both suggestions start at -1, so set max before min: a positive min with max still -1
        // throws. New values take effect at the next scale-bound recompute, on a size, rotation,
        // configuration or drawable change.
        this.mSuggestMaxScaleValue = suggestMaxScaleValue;
        if (mSuggestMinScaleValue > mSuggestMaxScaleValue) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMaxScaleValue() {
        return mSuggestMaxScaleValue;
    }

    public void setSuggestMinScaleValue(float suggestMinScaleValue) {
        // For example, min 0.5 after max 2 passes, while min 3 after max 2 throws.
        this.mSuggestMinScaleValue = suggestMinScaleValue;
        if (mSuggestMinScaleValue > mSuggestMaxScaleValue) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMinScaleValue() {
        return mSuggestMinScaleValue;
    }

    /**
     * 在View大小变化时触发，更新矩阵
     *
     * @param w    width
     * @param h    height
     * @param oldw old width
     * @param oldh old height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base matrix comes first, then item fitting and scale bounds, which depend on the
        // size just applied; every size change therefore resets the zoom.
        computeBaseRectMatrix();
        computeDrawableItemListToBaseMatrix();
    }

    /**
     * 设置占位图，它的颜色是指定的颜色
     * 需要在setImageAspectRatio后使用
     *
     * @param color 占位图颜色
     */
    public void setPlaceHolderBackgroundColor(int color) {
        // The placeholder is sized to the current base rect, so a later ratio change clears it
        // along with every other item.
        if (mPreviewBaseRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        PlaceHolderDrawable placeHolderDrawable = new PlaceHolderDrawable(color, mPreviewBaseRect);
        mDrawableItemList.addItem(new DrawableItemWrapper<Drawable>(placeHolderDrawable));
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setViewVisibleRect(@Nullable RectF viewVisibleRect) {
        checkMainThread();
        // Stores a copy and redraws only when the value actually changes; null clears the value.
        if (viewVisibleRect != null) {
            if (!viewVisibleRect.equals(mViewVisibleRect)) {
                mViewVisibleRect = new RectF(viewVisibleRect);
                invalidate();
            }
        } else {
            if (mViewVisibleRect != null) {
                mViewVisibleRect = null;
                invalidate();
            }
        }
    }

    @Nullable
    public RectF getViewVisibleRect() {
        return mViewVisibleRect == null ? null : new RectF(mViewVisibleRect);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Drawables held by the item list count as this view's, so their invalidations redraw this
        // view.
        return super.verifyDrawable(who) || mDrawableItemList.containsDrawable(who);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // Owned drawables redraw the whole view; any other drawable gets the default handling.
        if (verifyDrawable(drawable)) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    public void setDebug(boolean debug) {
        this.mIsDebug = debug;
        mDrawableItemList.setDebug(mIsDebug);
    }

    protected void log(String msg) {
        if (mIsDebug) {
            Log.d("TouchBaseImageView", msg);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the drawable item list's resources once the view leaves its window.
        mDrawableItemList.release();
    }
    //endregion
}
