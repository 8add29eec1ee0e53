/*
 * Adapts a SurfaceHolder to the PreviewRender interface by forwarding its surface created, changed
 * and destroyed callbacks to a single listener. The callback is registered in the constructor and
 * stays attached until removeSurfaceCallback is called. The listener can be set or replaced at any
 * time, and events that arrive while it is null are dropped.
 */
package com.bytedance.ttgame.record.video.base;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bytedance.ttgame.record.video.utils.UlienLog;

public class SurfacePreviewRender implements PreviewRender {
    private static final String TAG = "SurfacePreviewRender";
    private PreviewRender.Listener listener;
    private SurfaceHolder surfaceHolder;
    /**
     * A single instance is kept in a field so that the same object can be handed to removeCallback
     * later.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if(listener != null) {
                listener.onPreviewCreated(SurfacePreviewRender.this);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if(listener != null) {
                // Only the new width and height are forwarded; the pixel format is dropped.
                listener.onPreviewChanged(SurfacePreviewRender.this, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if(listener != null) {
                listener.onPreviewDestroy(SurfacePreviewRender.this);
            }
        }
    };

    public SurfacePreviewRender(SurfaceView view) {
        this(view.getHolder());
    }

    public SurfacePreviewRender(SurfaceHolder holder) {
        if(holder == null) {
            UlienLog.e(TAG, "surface holder is null");
        }
        this.surfaceHolder = holder;
        holder.addCallback(surfaceCallback);
    }

    public void removeSurfaceCallback() {
        if(surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
    }

    @Override
    public void setPreviewRenderListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when there is no holder, and may also pass on a null surface from the holder.
     * Both cases are logged only at debug level, so callers must check the result.
     */
    public Surface getPreviewSurface() {
        if(surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            if(surface == null) {
                UlienLog.d(TAG, "getPreviewSurface: surface is null");
            }
            return surface;
        } else {
            UlienLog.d(TAG, "getPreviewSurface: holder is null");
        }
        return null;
    }
}
