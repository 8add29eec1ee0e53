package com.bytedance.ttgame.record.video.base;

/**
 * A place the captured frames are shown while recording.
 */
public interface PreviewRender {

    void setPreviewRenderListener(Listener listener);

    interface Listener {
        void onPreviewCreated(PreviewRender previewRender);

        void onPreviewChanged(PreviewRender previewRender, int width, int height);

        void onPreviewDestroy(PreviewRender previewRender);
    }
}
