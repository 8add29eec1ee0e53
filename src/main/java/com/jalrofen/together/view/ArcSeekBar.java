package com.jalrofen.together.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider along the upper half circle: the left end is the min value, the right end the max value.
 * Dragging on the arc moves the thumb and reports the progress to the listener.
 */
public class ArcSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(ArcSeekBar bar, int progress, boolean fromUser);

        void onStartTrackingTouch(ArcSeekBar bar);

        void onStopTrackingTouch(ArcSeekBar bar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int minValue = 0;
    private int maxValue = 100;
    private int progress = 0;
    private OnProgressChangeListener listener;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#FF3D8BFF"));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void updateProgress(int value, boolean fromUser) {
        int clamped = Math.max(minValue, Math.min(maxValue, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private float fraction() {
        return maxValue == minValue ? 0f : (progress - minValue) / (float) (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / 2 + (int) (trackPaint.getStrokeWidth() * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = trackPaint.getStrokeWidth() * 2;
        float radius = Math.min(getWidth() / 2f, getHeight()) - pad;
        float cx = getWidth() / 2f;
        float cy = pad + radius;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, 180, 180, false, trackPaint);
        canvas.drawArc(arcRect, 180, 180 * fraction(), false, progressPaint);
        double angle = Math.PI * (1 + fraction());
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                trackPaint.getStrokeWidth(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = trackPaint.getStrokeWidth() * 2;
        float radius = Math.min(getWidth() / 2f, getHeight()) - pad;
        double angle = Math.atan2(event.getY() - (pad + radius), event.getX() - getWidth() / 2f);
        // Points below the center count as the nearer end of the arc.
        double f = angle <= 0 ? 1 + angle / Math.PI : (angle < Math.PI / 2 ? 1 : 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point is also the first position
            case MotionEvent.ACTION_MOVE:
                updateProgress(minValue + (int) Math.round(f * (maxValue - minValue)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
