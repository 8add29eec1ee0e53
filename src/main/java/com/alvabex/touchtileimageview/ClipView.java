package com.alvabex.touchtileimageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose content can be clipped to a rect: inside the clip the content draws opaque, outside
 * at the mask alpha. The clip animator moves both between the whole view and a target rect.
 */
abstract class ClipView extends View {
    private RectF mClipRect;
    private float mMaskAlpha = 1f;

    ClipView(Context context) {
        super(context);
    }

    ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mClipRect == null) {
            drawContent(canvas);
            return;
        }
        if (mMaskAlpha > 0) {
            int count = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), Math.round(255 * mMaskAlpha));
            drawContent(canvas);
            canvas.restoreToCount(count);
        }
        canvas.save();
        canvas.clipRect(mClipRect);
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * The clip target is maskRect where it overlaps previewRect (else maskRect). With reverse the
     * clip closes from the whole view onto the target while the outside fades from opaque to
     * destinationMaskAlpha; without, it opens the other way and is removed at the end.
     */
    Animator getClipAnimator(Rect maskRect, Rect previewRect, final float destinationMaskAlpha, final boolean reverse) {
        final RectF target = new RectF(maskRect);
        if (!target.intersect(new RectF(previewRect))) {
            target.set(maskRect);
        }
        final RectF whole = new RectF(0, 0, getWidth(), getHeight());
        final RectF from = reverse ? whole : target;
        final RectF to = reverse ? target : whole;
        final float fromAlpha = reverse ? 1f : destinationMaskAlpha;
        final float toAlpha = reverse ? destinationMaskAlpha : 1f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                mClipRect = new RectF(
                        from.left + (to.left - from.left) * f,
                        from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f,
                        from.bottom + (to.bottom - from.bottom) * f);
                mMaskAlpha = fromAlpha + (toAlpha - fromAlpha) * f;
                invalidate();
            }
        });
        if (!reverse) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mClipRect = null;
                    mMaskAlpha = 1f;
                    invalidate();
                }
            });
        }
        return animator;
    }
}
