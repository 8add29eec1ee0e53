/*
 * Draws one layer per frame in three stages: content is drawn into an offscreen framebuffer, the
 * active non-transform filters then run, alternating between two framebuffers, and an output
 * renderer draws the resulting texture with the layer's transform effects. setFrameSize creates
 * the filters, buffers and output renderer, so it must run before drawFrame or release. Once the
 * layer has drawn at least once, moving past its end or seeking outside its window releases it and
 * reports completion to the callback.
 */
package com.bytedance.game.geditor.render.layer;

import android.opengl.GLES20;

import com.bytedance.game.geditor.api.effect.EffectType;
import com.bytedance.game.geditor.api.effect.GGaussianBlurEffect;
import com.bytedance.game.geditor.api.effect.GGrayEffect;
import com.bytedance.game.geditor.api.effect.IBaseEffect;
import com.bytedance.game.geditor.egl.FrameBuffer;
import com.bytedance.game.geditor.egl.GlFrameBuffer;
import com.bytedance.game.geditor.model.LayerCallback;
import com.bytedance.game.geditor.render.base.BaseRenderNode;
import com.bytedance.game.geditor.render.base.Renderable;
import com.bytedance.game.geditor.render.filter.AnimatedTransformFilter;
import com.bytedance.game.geditor.render.filter.EffectGroupFilter;
import com.bytedance.game.geditor.render.filter.GaussianBlurFilter;
import com.bytedance.game.geditor.render.filter.GrayFilter;
import com.bytedance.game.geditor.render.filter.TimedRenderable;
import com.bytedance.game.geditor.util.EditorLogger;

import java.util.ArrayList;
import java.util.List;

public class RenderLayer extends BaseRenderNode {

    /**
     * May be null; every use is null-checked.
     */
    private final LayerCallback listener;
    public final LayerModel layerModel;

    public final Renderable contentRenderer;
    private final List<TimedRenderable> filters;
    /**
     * Created in setFrameSize; drawFrame and release use it without a null check.
     */
    protected FrameBuffer offscreenBuffer;
    /**
     * Created only when setFrameSize built at least one filter, so it is non-null whenever a
     * filter can run.
     */
    private FrameBuffer filterBuffer;
    private Renderable outputRenderer;

    /**
     * When true, a pts after endShowPTS makes drawFrame call notifyFinished; when false, drawFrame
     * does nothing past the end.
     */
    public boolean holdLastFrame = true;
    /**
     * Set on the first active pts; until then notifyFinished does nothing, so a layer that never
     * drew is neither released nor reported.
     */
    private boolean hasRendered = false;

    public RenderLayer(Renderable contentRenderer, LayerModel layerModel,
                       LayerCallback callback) {
        this.layerModel = layerModel;
        this.contentRenderer = contentRenderer;
        this.listener = callback;
        this.filters = new ArrayList<>();
    }

    /**
     * Releases all GL resources and then reports onLayerUpdate(true, this).
     */
    private void notifyFinished() {
        if (hasRendered) {
            release();
            if (listener != null) {
                listener.onLayerUpdate(true, this);
            }
        }
    }

    @Override
    public void init() {
        super.init();
        contentRenderer.init();
    }

    @Override
    public void drawFrame(long pts) {
        super.drawFrame(pts);

        if (layerModel.isActiveAt(pts)) {
            hasRendered = true;
            // If the content cannot draw, it is released and onLayerUpdate(false, this) is sent,
            // and this frame draws nothing for the layer.
            if (!contentRenderer.isReady()) {
                contentRenderer.release();
                if (listener != null) {
                    listener.onLayerUpdate(false, this);
                }
                return;
            }

            // Both buffers follow the content size every frame, so filters always read and write
            // textures of the same size.
            offscreenBuffer.setSize(contentRenderer.getWidth(), contentRenderer.getHeight());
            if (filterBuffer != null) {
                filterBuffer.setSize(contentRenderer.getWidth(), contentRenderer.getHeight());
            }
            offscreenBuffer.bind();
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            contentRenderer.drawFrame(pts);
            offscreenBuffer.unbind();
            int textureId = offscreenBuffer.getTextureId();

            // textureId always holds the latest output; each active filter reads it and writes
            // into the other buffer. With two active filters: the first reads offscreen and writes
            // filterBuffer, the second reads filterBuffer and writes offscreen, and the final
            // textureId is offscreen's.
            for (TimedRenderable filter : filters) {
                if (filter.isReleased()) {
                    continue;
                }
                if (filter.isActive(pts)) {
                    FrameBuffer target = textureId == offscreenBuffer.getTextureId()
                            ? filterBuffer : offscreenBuffer;
                    target.bind();
                    GLES20.glClearColor(0, 0, 0, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    filter.setSize(contentRenderer.getWidth(), contentRenderer.getHeight());
                    filter.setFrameSize(contentRenderer.getWidth(), contentRenderer.getHeight());
                    filter.setTextureId(textureId);
                    filter.drawFrame(pts);

                    target.unbind();
                    // If the filter released itself while drawing, textureId keeps its previous
                    // input, so that filter's output is skipped.
                    if (!filter.isReleased()) {
                        textureId = target.getTextureId();
                    }
                }
            }

            contentRenderer.updateTime(pts);
            // The output renderer draws the last texture at content size; its frame size was set
            // in setFrameSize.
            outputRenderer.setTextureId(textureId);
            outputRenderer.setSize(contentRenderer.getWidth(), contentRenderer.getHeight());
            outputRenderer.drawFrame(pts);
        } else if (pts > layerModel.endShowPTS && holdLastFrame) {
            notifyFinished();
        }
    }

    @Override
    public void seekTo(long pts) {
        EditorLogger.INSTANCE.info("RenderLayer " + this + " call seek: " + pts
                + ", startPTS: " + layerModel.startShowPTS + ", endPTS: " + layerModel.endShowPTS);
        // Inside the window the content seeks; outside it the layer finishes, but only if it has
        // drawn before.
        if (layerModel.isActiveAt(pts)) {
            contentRenderer.seekTo(pts);
        } else {
            notifyFinished();
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        contentRenderer.setFrameSize(width, height);

        // Simple-transform effects go to the output renderer. Among the other effects, only GRAY
        // and GAUSSIAN_BLUR get a filter; any other type is dropped.
        List<IBaseEffect> transformEffects = new ArrayList<>();
        List<IBaseEffect> grayEffects = new ArrayList<>();
        // effectList is iterated without a null check, so the model must carry a list, even an
        // empty one.
        for (IBaseEffect effect : layerModel.effectList) {
            if (effect.getEffectType().isSimpleTransform()) {
                transformEffects.add(effect);
            } else {
                grayEffects.add(effect);
            }
        }
        for (IBaseEffect effect : grayEffects) {
            if (effect.getEffectType() == EffectType.GRAY) {
                // Each filter is given the layer's start PTS and is initialized here, so it is
                // ready before the first drawFrame.
                Renderable filter = new GrayFilter((GGrayEffect) effect, layerModel.startShowPTS);
                filter.init();
                filters.add((TimedRenderable) filter);
            } else if (effect.getEffectType() == EffectType.GAUSSIAN_BLUR) {
                Renderable filter = new GaussianBlurFilter((GGaussianBlurEffect) effect, false, layerModel.startShowPTS);
                filter.init();
                filters.add((TimedRenderable) filter);
            }
        }

        // The offscreen buffer is always created; the second buffer only when there is a filter to
        // write into it.
        if (filters.isEmpty()) {
            offscreenBuffer = new GlFrameBuffer();
        } else {
            offscreenBuffer = new GlFrameBuffer();
            filterBuffer = new GlFrameBuffer();
        }

        // Content transform handler
        if (!layerModel.isVideoAsset) {
            // Stickers (isVideoAsset false) get AnimatedTransformFilter; video clips get
            // EffectGroupFilter, both driven by the same transform effects.
            outputRenderer = new AnimatedTransformFilter(layerModel, transformEffects);
        } else {
            outputRenderer = new EffectGroupFilter(layerModel, transformEffects);
        }
        // The output renderer gets the full frame size, while the content size is passed to it on
        // every drawFrame.
        outputRenderer.init();
        outputRenderer.setFrameSize(width, height);
    }

    @Override
    public void release() {
        super.release();
        offscreenBuffer.release();
        if (filterBuffer != null) {
            filterBuffer.release();
        }
        contentRenderer.release();
        for (Renderable filter : filters) {
            filter.release();
        }
        outputRenderer.release();
    }
}
