package com.bytedance.grecorder.graphics.common;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

/**
 * The frame size and rate a reader renders at, and the surface source it draws into when no
 * encoder surface is given: an ImageReader whose RGBA frames go to the FrameCallback.
 */
public abstract class RecorderBase {

    public interface FrameCallback {
        /**
         * RGBA pixels of one frame, or null when the frame went to an encoder surface.
         */
        void onDataAvailable(byte[] data, int width, int height, long timestamp);

        /**
         * The reader stopped collecting frames.
         */
        void onVideoCollectStop();
    }

    protected final String name;
    protected final FrameCallback callback;
    protected int width;
    protected int height;
    protected int frameRate;
    protected int textureTarget;
    protected ImageReader surfaceSource;
    private boolean sizeChanged;

    public RecorderBase(String name, FrameCallback callback) {
        this.name = name;
        this.callback = callback;
    }

    public void config(int width, int height, int frameRate, int textureTarget) {
        sizeChanged = sizeChanged || this.width != width || this.height != height;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.textureTarget = textureTarget;
    }

    /**
     * True once after a size change: the EGL setup made for the old size is dropped.
     */
    protected boolean shouldResetEgl() {
        boolean reset = sizeChanged;
        sizeChanged = false;
        return reset;
    }

    /**
     * Runs on the reader thread, whose looper delivers the frames.
     */
    protected void prepareSurfaceSource() {
        if (surfaceSource != null && surfaceSource.getWidth() == width && surfaceSource.getHeight() == height) {
            return;
        }
        releaseResources();
        surfaceSource = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        surfaceSource.setOnImageAvailableListener(this::readImage, new Handler(Looper.myLooper()));
    }

    private void readImage(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int rowBytes = image.getWidth() * 4;
            byte[] data = new byte[rowBytes * image.getHeight()];
            for (int row = 0; row < image.getHeight(); row++) {
                buffer.position(row * plane.getRowStride());
                buffer.get(data, row * rowBytes, rowBytes);
            }
            if (callback != null) {
                callback.onDataAvailable(data, image.getWidth(), image.getHeight(), image.getTimestamp());
            }
        } finally {
            image.close();
        }
    }

    protected void releaseResources() {
        if (surfaceSource != null) {
            surfaceSource.close();
            surfaceSource = null;
        }
    }

    public void OnCollectStop() {
        if (callback != null) {
            callback.onVideoCollectStop();
        }
    }
}
