/*
 * Plays an animated GIF as a sticker by decoding it with a native GIF texture helper and uploading
 * one frame at a time into the sticker's texture. load opens the file, checks its duration and
 * frame count, sizes the sticker and creates the texture. seekTo maps a time onto a frame of the
 * looping animation, and update, run on each draw, steps forward frame by frame using each frame's
 * own length. A seek that arrives before load succeeds is stored and replayed on the next update.
 */
package com.bytedance.game.geditor.render.asset.sticker;

import android.opengl.GLES20;

import com.bytedance.game.geditor.api.source.visual.GImageSticker;
import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.config.LibLoader;
import com.bytedance.game.geditor.egl.GlUtils;
import com.bytedance.game.geditor.egl.MatrixUtils;
import com.bytedance.game.geditor.egl.TransformMatrix;
import com.bytedance.game.geditor.model.inner.InnerSticker;
import com.bytedance.game.geditor.render.base.FramePosition;
import com.bytedance.game.geditor.util.EditorLogger;

import pl.droidsonroids.gif.GifOptions;
import pl.droidsonroids.gif.GifTexImage2D;
import pl.droidsonroids.gif.InputSource;

public class GifStickerAsset extends StickerAsset {
    /**
     * Shared by all instances and set after the first attempt whether or not loading worked, so
     * later stickers do not retry.
     */
    private static boolean gifLoaded = false;

    private final GImageSticker imageSticker;
    /**
     * -1 means no frame has been uploaded yet.
     */
    private int currentFrame = -1;
    private int frameCount;
    /**
     * Presentation time, in microseconds, at which the shown frame began; update advances it by
     * each frame's length.
     */
    private long frameStartTime = 0L;
    /**
     * The library reports milliseconds, so after the multiply in load this holds microseconds,
     * matching the pts values.
     */
    private long totalDurationMs = 0L;
    private GifTexImage2D gifDecoder;
    private boolean ready = false;
    /**
     * Seek time received before load finished; -1 means none.
     */
    private long pendingTimeMs = -1;

    public GifStickerAsset(InnerSticker sticker) {
        super(sticker);
        if (!gifLoaded) {
            loadGifSo();
            gifLoaded = true;
        }
        imageSticker = (GImageSticker) sticker.getSticker();
    }

    private void bindFrame(int index) {
        currentFrame = index;
        // The current 2D binding is saved and restored around the upload, so the caller's bound
        // texture is unchanged.
        int[] savedTexture = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, savedTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Decodes the chosen frame into the helper's buffer; glTexImage2D then uploads it into
        // textureId at level 0.
        gifDecoder.seekToFrame(currentFrame);
        gifDecoder.glTexImage2D(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, savedTexture[0]);
    }

    private void loadGifSo() {
        try {
            // If this class cannot be loaded, the configured LibLoader, when there is one, is
            // asked to load the library by name.
            Class.forName("pl.droidsonroids.gif.GifInfoHandle");
            EditorLogger.INSTANCE.info("gifSoLoader: default loadLibrary success !");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            EditorLogger.INSTANCE.error("gifSoLoader: default loadLibrary failed !" + throwable.getMessage());
            LibLoader loader = GMediaEditorConfig.INSTANCE.getLibLoader();
            if (loader != null) {
                try {
                    loader.loadLibrary("pl_droidsonroids_gif");
                    EditorLogger.INSTANCE.info("gifSoLoader: inject ILibraryLoader loadLibrary success !");
                } catch (Throwable throwable1) {
                    throwable1.printStackTrace();
                    EditorLogger.INSTANCE.error("gifSoLoader: inject ILibraryLoader loadLibrary failed: " + throwable1.getMessage());
                }
            }
        }
    }

    private void setupTexture() {
        displayWidth = imageSticker.getImageWidth();
        displayHeight = imageSticker.getImageHeight();
        // A non-positive requested size falls back to the GIF's own pixel size.
        if (displayWidth <= 0 || displayHeight <= 0) {
            displayWidth = gifDecoder.getWidth();
            displayHeight = gifDecoder.getHeight();
        }

        // Example: 200x100 with display ratio 1.5 gives 300x150; the int cast drops any fraction.
        displayWidth = (int) (displayWidth * sticker.getDisplayRatio());
        displayHeight = (int) (displayHeight * sticker.getDisplayRatio());
        setSize(displayWidth, displayHeight);
        setFrameSize(displayWidth, displayHeight);

        // The program gets the source size, while the scale matrix fits that source into the
        // display box according to the sticker's scale type.
        program.setSize(gifDecoder.getWidth(), gifDecoder.getHeight());
        program.setFrameSize(displayWidth, displayHeight);
        program.setTextureCoords(MatrixUtils.defaultTextureCoords());

        TransformMatrix matrix = new TransformMatrix();
        matrix.setMatrix(MatrixUtils.createScaleMatrix(imageSticker.getScaleType(), gifDecoder.getWidth(), gifDecoder.getHeight(), displayWidth, displayHeight));
        program.setVertexMatrix(matrix.getMatrix());
    }

    @Override
    public void release() {
        super.release();
        if (gifDecoder != null) {
            gifDecoder.recycle();
        }
    }

    @Override
    public void seekTo(long ptsUS) {
        if (!ready) {
            // Before load succeeds only the time is kept.
            pendingTimeMs = ptsUS;
            return;
        }
        // Map the time since the sticker's start onto a frame of the looping GIF.
        long startPtsUs = sticker.getStartShowPTS();
        // Example: start 1,000,000 us, pts 3,500,000 us, total 2,000,000 us and 10 frames give an
        // offset of 2,500,000 mod 2,000,000 = 500,000, then an index of 0.25 * 10 = 2; the index
        // treats all frames as equally long.
        long newPtsInGif = (ptsUS - startPtsUs) % totalDurationMs;
        int index = (int) (newPtsInGif * 1d / totalDurationMs * frameCount);
        bindFrame(index);
        // The new frame counts as starting at the seek time, so update measures elapsed time from
        // here.
        frameStartTime = ptsUS;
    }

    @Override
    protected void update(long ptsUs) {
        super.update(ptsUs);
        // Replays a seek that came before load; a stored value of 0 is not replayed because only
        // positive times pass this check.
        if (pendingTimeMs > 0) {
            seekTo(pendingTimeMs);
            pendingTimeMs = -1;
        }
        // Before any frame is bound, stepping starts from frame 0.
        int frameToDraw = currentFrame >= 0 ? currentFrame : 0;
        while (true) {
            // Frame lengths come from the library in milliseconds, so this value is in
            // microseconds.
            long durationMs = gifDecoder.getFrameDuration(frameToDraw) * 1000L;
            // Steps forward, wrapping to frame 0 after the last frame, until the time falls in the
            // first half of a frame's span; a long gap since the last draw can skip several frames
            // in one call.
            if (chooseFrame(ptsUs, frameStartTime, durationMs) == FramePosition.NEXT) {
                frameToDraw += 1;
                if (frameToDraw >= frameCount) {
                    frameToDraw = 0;
                }
                frameStartTime += durationMs;
                continue;
            }
            break;
        }

        // Uploads only when the frame changed, avoiding a decode and upload on every draw.
        if (frameToDraw != currentFrame) {
            bindFrame(frameToDraw);
        }
    }

    @Override
    public boolean load() {
        try {
            // Any failure here, including the two checks below, makes load return false, so
            // isReady releases the sticker.
            gifDecoder = new GifTexImage2D(new InputSource.FileSource(imageSticker.getFilePath()), new GifOptions());
            totalDurationMs = gifDecoder.getDuration() * 1000L;
            if (totalDurationMs <= 0) {
                throw new RuntimeException("gif mTotalGifDurationMs <= 0 !");
            }
            frameCount = gifDecoder.getNumberOfFrames();
            if (frameCount <= 0) {
                throw new RuntimeException("gif mNumberOfFrames <= 0 !");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }

        setupTexture();

        // The texture is created empty; bindFrame fills it on the first seek or update.
        textureId = GlUtils.createTexture(false);
        program.setTextureId(textureId);

        // Frame timing starts at the sticker's first show time.
        frameStartTime = sticker.getStartShowPTS();
        ready = true;
        return true;
    }

    // Moves on to the next frame once more than half of the current frame's duration has passed.
    public FramePosition chooseFrame(long curUs, long curFrameStartUs, long curFrameDurationMs) {
        // Example: a 100,000 us frame that started at 1,000,000: at 1,050,000 the elapsed time
        // equals half, so CURRENT; at 1,050,001 it is NEXT.
        if ((curUs - curFrameStartUs) <= (curFrameDurationMs / 2)) {
            return FramePosition.CURRENT;
        }
        return FramePosition.NEXT;
    }
}
