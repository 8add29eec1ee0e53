package com.alvabex.touchtileimageview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvabex.touchtileimageview.gesture.ScaleGestureAdapter;
import com.alvabex.touchtileimageview.gesture.ScaleGestureHandler;
import com.alvabex.touchtileimageview.gesture.ScaleGestureListener;
import com.alvabex.touchtileimageview.utils.ExitStrategy;
import com.alvabex.touchtileimageview.utils.FloatArrayEvaluator;
import com.alvabex.touchtileimageview.utils.MatrixValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of a large image over a black backdrop: pinch to zoom between the
 * configuration's smallest and largest zoom, drag to pan, double tap to zoom in or back. Dragged
 * vertically while it fits the view, the image follows the finger and the backdrop fades; let go
 * past the exit strategy's limit, the callback's onExit asks the host to close.
 */
public class TouchTileImageView extends TouchBaseImageView {
    private final ScaleGestureHandler mScaleHandler;
    private final GestureDetector mGestureDetector;
    private final List<ExitStrategy> mExitStrategies = new ArrayList<>();
    private final ExitStrategy mDefaultExitStrategy = new DefaultExitStrategy();
    private ImageViewState mState = ImageViewState.IDLE;
    private float mBackgroundAlpha = 1f;
    private float mDragX;
    private float mDragY;
    private ValueAnimator mMatrixAnimator;

    public TouchTileImageView(Context context) {
        this(context, null);
    }

    public TouchTileImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchTileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleHandler = new ScaleGestureAdapter(context, new ScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureHandler handler) {
                mState = ImageViewState.SCALING;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureHandler handler) {
                Matrix matrix = getCurrentDisplayMatrix();
                float current = MatrixValues.scaleValue(matrix);
                float target = Math.max(getMinScaleValue(), Math.min(getMaxScaleValue(), current * handler.getScaleFactor()));
                matrix.postScale(target / current, target / current, handler.getFocusX(), handler.getFocusY());
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureHandler handler) {
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                onDrag(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                if (mCallback != null) {
                    mCallback.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                Matrix base = getBaseRectMatrix();
                Matrix target = new Matrix(base);
                if (MatrixValues.isEqual(base, getCurrentDisplayMatrix())) {
                    float factor = getMaxScaleValue() / MatrixValues.scaleValue(base);
                    target.postScale(factor, factor, e.getX(), e.getY());
                }
                animateMatrixTo(withinView(target));
                return true;
            }
        });
    }

    /**
     * Strategies are asked in the order added; the first whose matrix is the current base matrix
     * decides, else a built-in one.
     */
    public void addExitStrategy(@NonNull ExitStrategy exitStrategy) {
        mExitStrategies.add(exitStrategy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isAnimationAppearFinished() || getBaseOriginDisplayRect() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mMatrixAnimator != null) {
            mMatrixAnimator.cancel();
        }
        mScaleHandler.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onRelease();
        }
        return true;
    }

    private void onDrag(float distanceX, float distanceY) {
        RectF shown = getCurrentDisplayRect();
        RectF view = getViewRect();
        if (mState == ImageViewState.IDLE && Math.abs(distanceY) > Math.abs(distanceX)
                && shown.height() <= view.height() + 1) {
            mState = ImageViewState.DRAGGING;
            mDragX = 0;
            mDragY = 0;
        }
        if (mState == ImageViewState.DRAGGING) {
            mDragX -= distanceX;
            mDragY -= distanceY;
            Matrix base = getBaseRectMatrix();
            ExitStrategy strategy = exitStrategy(base);
            Matrix moved = new Matrix(base);
            moved.postTranslate(mDragX, mDragY);
            RectF movedRect = mapImageRect(moved);
            float baseScale = MatrixValues.scaleValue(base);
            mBackgroundAlpha = Math.max(0f, Math.min(1f, strategy.getAlphaValue(baseScale,
                    strategy.getMinScaleValue(view, movedRect), view, movedRect, 1f)));
            float scale = strategy.getScaleValue(baseScale, mBackgroundAlpha, view, movedRect, 1f);
            moved.postScale(scale, scale, movedRect.centerX(), movedRect.centerY());
            setImageMatrix(moved);
            return;
        }
        Matrix matrix = getCurrentDisplayMatrix();
        matrix.postTranslate(-distanceX, -distanceY);
        setImageMatrix(mState == ImageViewState.SCALING ? matrix : withinView(matrix));
    }

    private void onRelease() {
        ImageViewState state = mState;
        mState = ImageViewState.IDLE;
        Matrix current = getCurrentDisplayMatrix();
        if (state == ImageViewState.DRAGGING) {
            Matrix base = getBaseRectMatrix();
            if (mCallback != null && exitStrategy(base).canExit(state, MatrixValues.scaleValue(current),
                    getCurrentDisplayRect(), getBaseDisplayRect(), mBackgroundAlpha)) {
                mCallback.onExit();
                return;
            }
            mBackgroundAlpha = 1f;
            animateMatrixTo(base);
        } else if (MatrixValues.scaleValue(current) < MatrixValues.scaleValue(getBaseRectMatrix())) {
            animateMatrixTo(getBaseRectMatrix());
        } else if (state == ImageViewState.SCALING) {
            animateMatrixTo(withinView(current));
        }
    }

    private ExitStrategy exitStrategy(Matrix base) {
        for (ExitStrategy strategy : mExitStrategies) {
            if (strategy.isSupport(base)) {
                return strategy;
            }
        }
        return mDefaultExitStrategy;
    }

    private RectF mapImageRect(Matrix matrix) {
        RectF rect = getBaseOriginDisplayRect();
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * On each axis an image smaller than the view is centred, a larger one moved only to close a
     * gap at an edge.
     */
    private Matrix withinView(Matrix matrix) {
        RectF shown = mapImageRect(matrix);
        RectF view = getViewRect();
        float dx = 0;
        float dy = 0;
        if (shown.width() <= view.width()) {
            dx = view.centerX() - shown.centerX();
        } else if (shown.left > view.left) {
            dx = view.left - shown.left;
        } else if (shown.right < view.right) {
            dx = view.right - shown.right;
        }
        if (shown.height() <= view.height()) {
            dy = view.centerY() - shown.centerY();
        } else if (shown.top > view.top) {
            dy = view.top - shown.top;
        } else if (shown.bottom < view.bottom) {
            dy = view.bottom - shown.bottom;
        }
        Matrix result = new Matrix(matrix);
        result.postTranslate(dx, dy);
        return result;
    }

    private void animateMatrixTo(Matrix target) {
        float[] from = new float[9];
        float[] to = new float[9];
        getCurrentDisplayMatrix().getValues(from);
        target.getValues(to);
        mMatrixAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(new float[9]), from, to);
        mMatrixAnimator.setDuration(200);
        mMatrixAnimator.setInterpolator(getInterpolator());
        mMatrixAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Matrix matrix = new Matrix();
                matrix.setValues((float[]) animation.getAnimatedValue());
                setImageMatrix(matrix);
            }
        });
        mMatrixAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(Math.round(255 * mBackgroundAlpha), 0, 0, 0));
        super.onDraw(canvas);
    }

    @Nullable
    @Override
    protected Animator getAlphaToOpacityAnimator() {
        return backgroundAlphaAnimator(1f);
    }

    @Nullable
    @Override
    protected Animator getAlphaToFullTransparentAnimator() {
        return backgroundAlphaAnimator(0f);
    }

    private Animator backgroundAlphaAnimator(float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(mBackgroundAlpha, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBackgroundAlpha = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    /**
     * The backdrop fades as the image leaves the centre, gone at a quarter of the view height;
     * the viewer may close once it is under three quarters opaque.
     */
    private static final class DefaultExitStrategy extends ExitStrategy {
        DefaultExitStrategy() {
            super(new Matrix());
        }

        @Override
        public boolean canExit(ImageViewState viewState, float scaleValue, RectF contentRect, RectF imfRect, float alpha) {
            return viewState == ImageViewState.DRAGGING && alpha < 0.75f;
        }

        @Override
        public float getAlphaValue(float fullScale, float minValue, RectF viewRect, RectF contentRect, float scaleToMinValue) {
            return 1f - Math.abs(contentRect.centerY() - viewRect.centerY()) / (viewRect.height() / 4);
        }
    }
}
