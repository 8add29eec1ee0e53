package com.jalrofen.together.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A rounded background with a drop shadow, set as a view's background; the shape is inset by the
 * shadow's blur and offset so the shadow stays inside the view.
 */
public class ShadowDrawable extends Drawable {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int blur;
    private final int dx;
    private final int dy;
    private final RectF rect = new RectF();

    private ShadowDrawable(int bgColor, int radius, int shadowColor, int blur, int dx, int dy) {
        this.radius = radius;
        this.blur = blur;
        this.dx = dx;
        this.dy = dy;
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(blur, dx, dy, shadowColor);
        bgPaint.setColor(bgColor);
    }

    /** White shape with the given corner radius and shadow (colour, blur, offset) in pixels. */
    public static void applyShadow(View view, int radius, int shadowColor, int blur, int dx, int dy) {
        applyShadowWithColor(view, Color.WHITE, radius, shadowColor, blur, dx, dy);
    }

    public static void applyShadowWithColor(View view, int bgColor, int radius, int shadowColor, int blur, int dx, int dy) {
        ShadowDrawable drawable = new ShadowDrawable(bgColor, radius, shadowColor, blur, dx, dy);
        // setShadowLayer is drawn only by the software renderer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(drawable);
    }

    @Override
    protected void onBoundsChange(@NonNull android.graphics.Rect bounds) {
        super.onBoundsChange(bounds);
        rect.set(bounds.left + blur - dx, bounds.top + blur - dy, bounds.right - blur - dx, bounds.bottom - blur - dy);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(rect, radius, radius, shadowPaint);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
