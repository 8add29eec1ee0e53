package com.alvabex.touchtileimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTileImageViewTest {

    /** A 3000 x 2000 picture, red on the left half, blue on the right. */
    private static String largeImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 1500, 2000, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(1500, 0, 3000, 2000, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static Bitmap render(TouchTileImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(TouchTileImageView view, int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private static int pixelAt(TouchTileImageView view, float x, float y) {
        return render(view).getPixel((int) x, (int) y);
    }

    @Test
    public void exampleShowsTheImageZoomsPansAndExits() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchTileImageViewExample.class)
                .putExtra(TouchTileImageViewExample.EXTRA_PATH, largeImage());
        ActivityController<TouchTileImageViewExample> controller =
                Robolectric.buildActivity(TouchTileImageViewExample.class, intent).setup();
        final TouchTileImageView view = controller.get().imageView;
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);

        // shows: the decoded image replaces the placeholder, fitted to the view's width
        waitFor(() -> view.getImageDrawables().size() == 1);
        final RectF shown = view.getCurrentDisplayRect();
        assertEquals(view.getWidth(), shown.width(), 1);
        waitFor(() -> pixelAt(view, shown.left + 5, shown.centerY()) == Color.RED);
        assertEquals(Color.BLUE, pixelAt(view, shown.right - 5, shown.centerY()));

        // zooms: two fingers spread apart around the centre
        float cx = shown.centerX();
        float cy = shown.centerY();
        touch(view, MotionEvent.ACTION_DOWN, new float[]{cx - 50, cy});
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{cx - 50, cy}, new float[]{cx + 50, cy});
        for (int span = 150; span <= 500; span += 50) {
            touch(view, MotionEvent.ACTION_MOVE, new float[]{cx - span / 2f, cy}, new float[]{cx + span / 2f, cy});
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{cx - 250, cy}, new float[]{cx + 250, cy});
        touch(view, MotionEvent.ACTION_UP, new float[]{cx - 250, cy});
        RectF zoomed = view.getCurrentDisplayRect();
        assertTrue(zoomed.width() > shown.width() * 2);
        // the zoomed centre is drawn from tiles: red just left of the middle, blue just right
        waitFor(() -> pixelAt(view, zoomed.centerX() - 20, cy) == Color.RED
                && pixelAt(view, zoomed.centerX() + 20, cy) == Color.BLUE);

        // pans: one finger drags the image right, but never past its left edge
        touch(view, MotionEvent.ACTION_DOWN, new float[]{100, cy});
        for (int x = 120; x <= 200; x += 20) {
            touch(view, MotionEvent.ACTION_MOVE, new float[]{x, cy});
        }
        touch(view, MotionEvent.ACTION_UP, new float[]{200, cy});
        RectF panned = view.getCurrentDisplayRect();
        assertTrue(panned.left > zoomed.left);
        assertTrue(panned.left <= 0);

        // back to the fitted image with a double tap, then drag it down: the viewer closes
        touch(view, MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        touch(view, MotionEvent.ACTION_UP, new float[]{cx, cy});
        touch(view, MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        touch(view, MotionEvent.ACTION_UP, new float[]{cx, cy});
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(shown.width(), view.getCurrentDisplayRect().width(), 1);
        touch(view, MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        for (float y = cy + 30; y <= cy + 180; y += 30) {
            touch(view, MotionEvent.ACTION_MOVE, new float[]{cx, y});
        }
        assertFalse(controller.get().isFinishing());
        touch(view, MotionEvent.ACTION_UP, new float[]{cx, cy + 180});
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(controller.get().isFinishing());
    }

    private static TouchTileImageView laidOutView(float aspectRatio) {
        TouchTileImageView view = new TouchTileImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 600);
        view.setImageAspectRatio(aspectRatio);
        return view;
    }

    @Test
    public void rotatingTurnsTheFittedImage() {
        TouchTileImageView view = laidOutView(2f);
        assertEquals(300, view.getCurrentDisplayRect().width(), 1);
        view.setImageRotateDegrees(ImageRotateDegrees.ROTATE_90);
        // the long side now runs down the view, fitted to its height
        RectF rotated = view.getCurrentDisplayRect();
        assertEquals(300, rotated.width(), 1);
        assertEquals(600, rotated.height(), 1);
    }

    @Test
    public void unreadableFileLeavesThePlaceholderAndDetachedExitFinishesAtOnce() throws Exception {
        TouchTileImageView view = laidOutView(1.5f);
        view.setPlaceHolderBackgroundColor(Color.GRAY);
        view.setImageFile(new File("/nonexistent/image.jpg"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getImageDrawables().isEmpty());

        boolean[] finished = {false};
        view.animateDisappear(new android.graphics.Rect(0, 0, 10, 10), () -> finished[0] = true);
        assertTrue(finished[0]);
    }
}
