/*
 * Draws a draggable thumb on a square grid and reports its position as two values from -1.0 to 1.0
 * in steps of 0.1, with the vertical value growing upward. onSizeChanged first rescales every
 * drawing size from a 230 dp reference width. It then fits the largest centred square inside the
 * padding and splits it into 20 steps. Touch events clamp the finger to that square, turn its
 * offset from the centre into whole step indices and, when either index changes, redraw and call
 * the listener. xIndex and yIndex are the only position state. onDraw reads them to fill the area
 * between centre and thumb, draw the ringed thumb and draw a value tag on each axis, and setRatio
 * writes them directly.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.util.TypefaceUtil;

import java.text.DecimalFormat;

public class CoordinateSelectorView extends View {

    /**
     * Rectangles reused on every draw instead of being allocated inside onDraw.
     */
    private final RectF plotRect = new RectF();
    private final RectF tagRect = new RectF();

    /**
     * One decimal place, so 1 prints as "1.0" and -0.5 as "-0.5".
     */
    private final DecimalFormat df = new DecimalFormat("0.0");

    public CoordinateSelectorView(Context context) {
        this(context, null);
    }

    public CoordinateSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinateSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private Paint thumbPaint;
    private float thumbRadius;
    private float thumbStroke;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;

    private Paint backgroundPaint;

    private Paint labelPaint;
    private Paint.FontMetrics fm;

    private Paint tagPaint;
    private float tagWidth;
    private float tagHeight;
    private float tagRadius;
    private float tagShadowRadius;
    private float tagShadowDx;
    private float tagShadowDy;

    private float arrowWidth;
    private float arrowHeight;
    private float arrowOffset;
    private float arrowSpacing;

    private Paint whitePaint;

    private Bitmap xBitmap;
    private Bitmap yBitmap;

    /**
     * Scales sizes relative to the last applied scale rather than from the starting values, so
     * repeated size changes never compound. At density 2 the reference is 460 px. A width of 690
     * gives target 1.5, and thumbRadius goes from 22 to 33. Returning to 460 gives cr 1/1.5 and
     * brings it back to 22.
     */
    private void rescale(int w) {
        // A zero width would make appliedScale 0, and the next call would then divide by it, so
        // such sizes are ignored.
        if (w <= 0) {
            return;
        }

        // At the reference width with nothing scaled yet, only the base padding is needed.
        if (w == dpToPx(230) && appliedScale == 1f) {
            applyPadding(dpToPx(15), dpToPx(12), dpToPx(15), dpToPx(18));
            return;
        }

        float target = w / (float) (dpToPx(230));
        float cr = target / appliedScale;
        appliedScale = target;

        thumbRadius *= cr;
        thumbStroke *= cr;
        shadowRadius *= cr;
        shadowDx *= cr;
        shadowDy *= cr;

        labelPaint.setTextSize(labelPaint.getTextSize() * cr);
        // The font metrics must follow the new text size, because drawLabel centres text with
        // them.
        fm = labelPaint.getFontMetrics();

        tagWidth *= cr;
        tagHeight *= cr;
        tagRadius *= cr;
        tagShadowRadius *= cr;
        tagShadowDx *= cr;
        tagShadowDy *= cr;

        arrowWidth *= cr;
        arrowHeight *= cr;
        arrowOffset *= cr;
        arrowSpacing *= cr;

        // Padding is computed from the base dp values times target and not multiplied by cr, and
        // applyPadding replaces the previous amount, so it never accumulates.
        applyPadding(
                (int) (dpToPx(15) * target),
                (int) (dpToPx(12) * target),
                (int) (dpToPx(15) * target),
                (int) (dpToPx(18) * target));
    }

    private float appliedScale = 1f;
    private int addedPadLeft;
    private int addedPadTop;
    private int addedPadRight;
    private int addedPadBottom;

    /**
     * Adds to the padding set from outside, replacing what an earlier call added.
     */
    private void applyPadding(int left, int top, int right, int bottom) {
        // Strips what the last call added and adds the new amount. With 8 px set from outside and
        // 30 px added earlier, getPaddingLeft() is 38, and a new left of 45 gives 38 - 30 + 45 =
        // 53, that is, 8 + 45.
        int nLeft = getPaddingLeft() - addedPadLeft + left;
        int nTop = getPaddingTop() - addedPadTop + top;
        int nRight = getPaddingRight() - addedPadRight + right;
        int nBottom = getPaddingBottom() - addedPadBottom + bottom;
        addedPadLeft = left;
        addedPadTop = top;
        addedPadRight = right;
        addedPadBottom = bottom;
        setPadding(nLeft, nTop, nRight, nBottom);
    }

    private float centerX;
    private float centerY;
    private float stepSize;
    private float size;

    /**
     * Orders the corners so that left ≤ right and top ≤ bottom whichever quadrant the thumb is in.
     * With the centre at (100,100) and the thumb at (50,200), the result is (50,100,100,200). A
     * thumb on the centre gives an empty rectangle.
     */
    private void updatePlotRect(float x, float y) {
        float left = x;
        float top = y;
        float right = centerX;
        float bottom = centerY;

        if (x >= centerX) {
            left = centerX;
            right = x;
        }

        if (y >= centerY) {
            top = centerY;
            bottom = y;
        }

        plotRect.set(left, top, right, bottom);
    }

    private RectF boundsRect;
    private int xIndex;
    private int yIndex;
    /**
     * boundsRect and stepSize come from onSizeChanged, so this needs the view to have been sized.
     * Clamping keeps offsets within half the square, so the indices stay in -10..10. The int cast
     * truncates toward zero: with stepSize 10, an offset of 27 gives 2 and -27 gives -2. Returns
     * true only when at least one index changes.
     */
    private boolean moveThumb(float x, float y) {
        boolean changed = false;

        if (x < boundsRect.left) {
            x = boundsRect.left;
        }
        if (x > boundsRect.right) {
            x = boundsRect.right;
        }

        if (y < boundsRect.top) {
            y = boundsRect.top;
        }
        if (y > boundsRect.bottom) {
            y = boundsRect.bottom;
        }

        float offsetX = x - centerX;
        // Reversed so that moving up, toward smaller canvas y, gives a positive index.
        float offsetY = centerY - y;

        if ((int) (offsetX / stepSize) != xIndex) {
            xIndex = (int) (offsetX / stepSize);
            changed = true;
        }

        if ((int) (offsetY / stepSize) != yIndex) {
            yIndex = (int) (offsetY / stepSize);
            changed = true;
        }

        return changed;
    }

    /**
     * The cast truncates the pixel value toward zero.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * The thumb is drawn at its snapped grid position, not at the finger, so it moves in whole
     * steps.
     */
    private float getThumbX() {
        return centerX + xIndex * stepSize;
    }

    private float getThumbY() {
        // Subtracted because the index grows upward while canvas y grows downward.
        return centerY - yIndex * stepSize;
    }

    private static final float MIN_RATIO = -1f;
    private static final float MAX_RATIO = 1f;

    /**
     * An index of 7 gives 0.7. The truncation below keeps one decimal, so a value such as 0.37
     * would become 0.3 and -0.37 would become -0.3.
     */
    public float getXRatio() {
        return ratioToStringRatio(xIndex / 10f);
    }

    public float getYRatio() {
        return ratioToStringRatio(yIndex / 10f);
    }

    private float ratioToStringRatio(float v) {
        return (int) (v * 10) / 10f;
    }

    /**
     * The tag is centred on the given point. The baseline shift puts the middle of the font's
     * top-to-bottom box on centerY: since fm.top is negative, baseline = centerY - (fm.top +
     * fm.bottom) / 2.
     */
    private void drawLabel(Canvas canvas, float centerX, float centerY, float ratio) {
        tagPaint.setShadowLayer(
                tagShadowRadius,
                tagShadowDx,
                tagShadowDy,
                0x406369ff);
        tagRect.set(centerX - tagWidth / 2f,
                centerY - tagHeight / 2f,
                centerX + tagWidth / 2f,
                centerY + tagHeight / 2f);
        canvas.drawRoundRect(tagRect, tagRadius, tagRadius, tagPaint);

        String text = df.format(ratio);
        float fontHeight = -(fm.top) + fm.bottom;

        canvas.drawText(
                text,
                centerX,
                centerY + (fontHeight / 2f - fm.bottom),
                labelPaint);
    }

    private void log(String msg) {
        Log.d("CoordinateSelectorView", msg);
    }

    private CoordinateSelectListener listener;

    public void setRatio(double xRatio, double yRatio) {
        // Narrowed to float before the range check.
        setRatio((float) xRatio, (float) yRatio);
    }

    /**
     * Out-of-range values leave the thumb where it is. The int cast truncates, so 0.55 gives index
     * 5. postInvalidate can be called from any thread. The listener is not called, unlike a touch
     * change.
     */
    public void setRatio(float xRatio, float yRatio) {
        if (!isValidRatio(xRatio)) {
            log("setRatio abort, xRatio invalid");
            return;
        }

        if (!isValidRatio(yRatio)) {
            log("setRatio abort, yRatio invalid");
            return;
        }

        xIndex = (int) (xRatio * 10);
        yIndex = (int) (yRatio * 10);

        log("setRatio, xRatio:" + xRatio + ", yRatio:" + yRatio + ", mXDegree:" + xIndex + ", mYDegree:" + yIndex);
        postInvalidate();
    }

    private boolean isValidRatio(float ratio) {
        return ratio >= MIN_RATIO && ratio <= MAX_RATIO;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        final float thumbX = getThumbX();
        final float thumbY = getThumbY();

        updatePlotRect(thumbX, thumbY);
        canvas.drawRect(plotRect, backgroundPaint);

        // The outer circle carries the shadow. The shadow is then cleared, so the smaller white
        // circle drawn over it has none and leaves a coloured ring thumbStroke wide, for example
        // 11 dp minus 4 dp leaves a 7 dp white centre.
        thumbPaint.setShadowLayer(
                shadowRadius,
                shadowDx,
                shadowDy,
                0x406369ff);
        thumbPaint.setColor(0xff6369ff);
        canvas.drawCircle(
                thumbX,
                thumbY,
                thumbRadius,
                thumbPaint);

        thumbPaint.clearShadowLayer();
        thumbPaint.setColor(0xffffffff);
        canvas.drawCircle(
                thumbX,
                thumbY,
                thumbRadius - thumbStroke,
                thumbPaint);

        // The x value sits on the horizontal centre line under the thumb, and the y value on the
        // vertical centre line level with it.
        drawLabel(
                canvas,
                thumbX,
                centerY,
                getXRatio());

        drawLabel(
                canvas,
                centerX,
                thumbY,
                getYRatio());

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        log("onLayout, left:" + left + ", top:" + top
                + ", right:" + right + ", bottom:" + bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is left to the superclass; only the requested sizes are logged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mw = MeasureSpec.getSize(widthMeasureSpec);
        int mwm = MeasureSpec.getMode(widthMeasureSpec);

        int mh = MeasureSpec.getSize(heightMeasureSpec);
        int mhm = MeasureSpec.getMode(heightMeasureSpec);

        log("onMeasure, w:" + mw + ", h:" + mh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        log("onSizeChanged, w:" + w + ", h:" + h);

        // Must run before the padding is read below, so the content area uses the padding scaled
        // for this width.
        rescale(w);

        // At density 2 with w = 460 and h = 500, the padding is 30/24/30/36, so finalW is 400 and
        // finalH is 440. The narrower side wins, giving x = 30, y = 40 / 2 + 24 = 44, size 400 and
        // stepSize 20.
        int finalW = w - getPaddingLeft() - getPaddingRight();
        int finalH = h - getPaddingTop() - getPaddingBottom();

        float x;
        float y;

        if (finalW < finalH) {
            x = getPaddingLeft();
            y = (finalH - finalW) / 2f + getPaddingTop();
            size = finalW;
        } else {
            x = (finalW - finalH) / 2f + getPaddingLeft();
            y = getPaddingTop();
            size = finalH;
        }

        boundsRect = new RectF(x, y, x + size, y + size);
        centerX = boundsRect.centerX();
        centerY = boundsRect.centerY();
        // Twenty steps across the square means ten on each side of the centre, matching the ±1.0
        // range at 0.1 per step.
        stepSize = size / 20f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, including ACTION_DOWN, keeps the move and up events of
        // the gesture coming to this view.
        super.onTouchEvent(event);
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();

        // Down, move and up are all treated alike, so the thumb jumps to a tap without a drag.
        // Other actions such as cancel leave it where the last handled event put it.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                long downTime = System.currentTimeMillis();
                if (moveThumb(x, y)) {
                    notifyListener();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                if (moveThumb(x, y)) {
                    notifyListener();
                }
                break;
            }
        }

        return true;
    }

    /**
     * Called from touch handling on the UI thread, so invalidate() is used directly.
     */
    private void notifyListener() {
        invalidate();
        if (listener != null) {
            listener.onCoordinateChanged(this, getXRatio(), getYRatio());
        }
    }

    /**
     * All sizes are set for the 230 dp reference width, and rescale later multiplies them for the
     * actual width.
     */
    private void initPaints() {
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbRadius = dpToPx(11);
        thumbStroke = dpToPx(4);
        shadowRadius = dpToPx(4);
        shadowDx = 0;
        shadowDy = dpToPx(2);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0x336369ff);
        backgroundPaint.setStyle(Paint.Style.FILL);

        labelPaint = new Paint();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0xff000000);
        labelPaint.setTextSize(dpToPx(12));
        fm = labelPaint.getFontMetrics();
        labelPaint.setTypeface(TypefaceUtil.getSemiboldTypeface());

        tagPaint = new Paint();
        tagPaint.setAntiAlias(true);
        tagPaint.setColor(0xffffffff);
        tagPaint.setStyle(Paint.Style.FILL);
        tagWidth = dpToPx(30);
        tagHeight = dpToPx(18);
        tagRadius = dpToPx(23);
        tagShadowRadius = dpToPx(4);
        tagShadowDx = 0;
        tagShadowDy = dpToPx(2);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(0xffffffff);
        whitePaint.setStyle(Paint.Style.FILL);

        // The casts assume both drawables are bitmaps.
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.red_arrow);
        xBitmap = bd.getBitmap();
        bd = (BitmapDrawable) getResources().getDrawable(R.drawable.blue_arrow);
        yBitmap = bd.getBitmap();

        arrowWidth = dpToPx(10);
        arrowHeight = dpToPx(10);
        arrowOffset = 0f;
        arrowSpacing = dpToPx(3);
    }

    public void setCoordinateSelectListener(CoordinateSelectListener listener) {
        this.listener = listener;
    }

    public interface CoordinateSelectListener {
        void onCoordinateChanged(
                CoordinateSelectorView view,
                float xRatio,
                float yRatio);
    }
}
