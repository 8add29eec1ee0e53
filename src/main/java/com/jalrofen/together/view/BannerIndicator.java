/*
 * Banner page indicator that draws bitmaps instead of shapes: one normal bitmap per page, left to
 * right, with the selected bitmap at the current position. Both drawing and measuring are skipped
 * for one page or fewer, or when either bitmap is missing; only the three-argument constructor
 * loads bitmaps.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.youth.banner.indicator.BaseIndicator;

public class BannerIndicator extends BaseIndicator {

    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public BannerIndicator(Context context, @DrawableRes int normalResId, @DrawableRes int selectedResId) {
        super(context);
        normalBitmap = BitmapFactory.decodeResource(this.getResources(), normalResId);
        selectedBitmap = BitmapFactory.decodeResource(this.getResources(), selectedResId);
        // The paint is fully opaque, so the bitmaps are drawn at their own alpha.
        mPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int indicatorSize = config.getIndicatorSize();
        if (indicatorSize <= 1) {
            return;
        }

        if (normalBitmap == null || selectedBitmap == null) {
            return;
        }
        float left = 0f;
        // Each step advances by the width of the bitmap just drawn plus the spacing, so a wider
        // selected bitmap shifts all the ones after it.
        for (int i = 0; i < indicatorSize; i++) {
            Bitmap bitmap = normalBitmap;
            if (config.getCurrentPosition() == i) {
                bitmap = selectedBitmap;
            }
            float width = bitmap.getWidth();
            canvas.drawBitmap(bitmap, left, 0f, mPaint);
            left += width + config.getIndicatorSpace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int indicatorSize = config.getIndicatorSize();
        if (indicatorSize <= 1) {
            return;
        }

        if (normalBitmap == null || selectedBitmap == null) {
            return;
        }

        // With 4 pages, normal width 10, selected width 20 and spacing 5, the width is 3*10 + 20 +
        // 3*5 = 65, exactly what onDraw covers. The height is the taller of the two bitmaps, since
        // all are drawn at the top.
        int measuredWidth = (indicatorSize - 1) * normalBitmap.getWidth()
                + selectedBitmap.getWidth()
                + config.getIndicatorSpace() * (indicatorSize - 1);

        int measuredHeight = Math.max(normalBitmap.getHeight(), selectedBitmap.getHeight());

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
