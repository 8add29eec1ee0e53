// Stand-in for BlurView (eightbitlab.com.blurview): draws, under its children, a blurred copy of the
// part of the root view it covers. The capture is taken at 1/8 scale, blurred, then drawn scaled up.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {
    private static final float SCALE = 8f;

    private ViewGroup rootView;
    private BlurAlgorithm algorithm;
    private Drawable frameClearDrawable;
    private float radius = 16f;
    private boolean enabled = true;
    private boolean autoUpdate = true;
    private boolean capturing;
    private Bitmap blurred;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurViewFacade setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        this.rootView = rootView;
        this.algorithm = algorithm;
        enabled = true;
        blurred = null;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
        autoUpdate = enabled;
        return this;
    }

    @Override
    public BlurViewFacade setFrameClearDrawable(Drawable drawable) {
        frameClearDrawable = drawable;
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.radius = radius;
        blurred = null;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (capturing) {
            return;
        }
        if (enabled && rootView != null && algorithm != null && getWidth() > 0 && getHeight() > 0) {
            if (blurred == null || autoUpdate) {
                blurred = capture();
            }
            if (blurred != null) {
                canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            }
        }
        super.onDraw(canvas);
    }

    private Bitmap capture() {
        int width = Math.max(1, (int) (getWidth() / SCALE));
        int height = Math.max(1, (int) (getHeight() / SCALE));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (frameClearDrawable != null) {
            frameClearDrawable.setBounds(0, 0, width, height);
            frameClearDrawable.draw(canvas);
        }
        int[] rootLocation = new int[2];
        int[] ownLocation = new int[2];
        rootView.getLocationInWindow(rootLocation);
        getLocationInWindow(ownLocation);
        canvas.scale(1 / SCALE, 1 / SCALE);
        canvas.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        capturing = true;
        try {
            rootView.draw(canvas);
        } finally {
            capturing = false;
        }
        return algorithm.blur(bitmap, radius / SCALE);
    }
}
