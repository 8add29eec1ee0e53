/*
 * Draws a layer's texture through a vertex matrix that is rebuilt every frame from its scale,
 * rotation and translation animations. The constructor records the layer's start time, angle and
 * offset. onSizeChanged creates the shared AnimationTransform and turns the layer angle and the
 * given effects into animation objects. setSize then adds a leading translation that places the
 * layer at its offset. Each drawFrame samples every animation at pts, folds the states into one
 * TransformMatrix, and draws into a square, centred viewport with premultiplied-alpha blending.
 */
package com.bytedance.game.geditor.render.filter;

import android.opengl.GLES20;

import com.bytedance.game.geditor.api.GScaleType;
import com.bytedance.game.geditor.api.effect.GRotationEffect;
import com.bytedance.game.geditor.api.effect.GScaleEffect;
import com.bytedance.game.geditor.api.effect.GTranslationEffect;
import com.bytedance.game.geditor.api.effect.IBaseEffect;
import com.bytedance.game.geditor.egl.MatrixUtils;
import com.bytedance.game.geditor.egl.TransformMatrix;
import com.bytedance.game.geditor.render.animation.AnimationTransform;
import com.bytedance.game.geditor.render.animation.EffectState;
import com.bytedance.game.geditor.render.animation.RotationAnimation;
import com.bytedance.game.geditor.render.animation.ScaleAnimation;
import com.bytedance.game.geditor.render.animation.TranslationAnimation;
import com.bytedance.game.geditor.render.base.TextureRenderer;
import com.bytedance.game.geditor.render.layer.LayerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Applies the layer's rotation, scale and translation animations over time
 */
public class AnimatedTransformFilter extends TextureRenderer {
    private final int[] savedViewport = new int[4];
    /**
     * Every animation built in onSizeChanged and setSize shares this instance. It is created in
     * onSizeChanged, so it must exist before setSize or applyAnimations runs.
     */
    private AnimationTransform animator; // 2D animator
    private long startTime = 0;
    private float rotation = 0.0f;
    private float centerX = 0;
    private float centerY = 0;

    /**
     * Scratch stack reused each frame; the pop loop in applyAnimations always leaves it empty.
     */
    private final Stack<EffectState> animationStack = new Stack<>();
    private final List<RotationAnimation> rotationAnimations = new ArrayList<>();
    private final List<ScaleAnimation> scaleAnimations = new ArrayList<>();
    private final List<TranslationAnimation> translationAnimations = new ArrayList<>();

    private List<IBaseEffect> effects = new ArrayList<>();
    private final TransformMatrix matrix;

    public AnimatedTransformFilter(LayerModel value, List<IBaseEffect> filters) {
        matrix = new TransformMatrix();
        startTime = value.startShowPTS;
        rotation = value.angle;
        centerX = value.offsetX;
        centerY = value.offsetY;
        effects = filters;
    }

    // Apply animations based on time and animation type
    private void applyAnimations(long pts) {
        // Resetting the matrix and the animator's translation keeps state from carrying over from
        // the previous frame. States are pushed as scales, then rotations, then translations, and
        // popped in reverse. So translations reach the matrix first and scales last, and within
        // one list the last animation is applied first.
        animator.resetTranslation();
        matrix.reset();

        for (ScaleAnimation animation : scaleAnimations) {
            EffectState state = animation.getStateAt(pts);
            animationStack.push(state);
        }

        for (RotationAnimation animation : rotationAnimations) {
            EffectState state = animation.getStateAt(pts);
            animationStack.push(state);
        }

        for (TranslationAnimation animation : translationAnimations) {
            EffectState state = animation.getStateAt(pts);
            animationStack.push(state);
        }

        while (!animationStack.empty()) {
            EffectState state = animationStack.pop();
            // A null state is skipped and leaves the matrix untouched.
            if (state == null) {
                continue;
            }

            // States in any mode other than RENDER add nothing to the matrix.
            if (state.mode == EffectState.DrawMode.RENDER) {
                switch (state.type) {
                case SCALE:
                    matrix.scale(state.scaleX, state.scaleY, state.alpha);
                    break;

                case ROTATION:
                    matrix.rotate(state.rotation, state.translationX, state.translationY);
                    break;

                case TRANSLATION:
                    matrix.translate(state.translationX, state.translationY, state.translationState);
                    break;
                }
            }
        }

        // The folded matrix replaces the vertex matrix used by this frame's draw.
        setVertexMatrix(matrix.getMatrix());
    }

    @Override
    public void setSize(int width, int height) {
        // Only the first non-zero size takes effect; later calls return here, so the leading
        // translation is added once.
        if (this.width > 0 && this.height > 0) {
            return;
        }
        super.setSize(width, height);

        // animator must already have been created by onSizeChanged, or these calls fail.
        animator.setOriginX(this.width);
        animator.setOriginY(this.height);

        // The square side is the larger frame dimension, matching the viewport drawFrame uses; for
        // a 720x1280 frame it is 1280, and the layer is fitted centred inside it.
        float scale = Math.max(frameHeight, frameWidth);
        float[] glMatrix = this.getVertexCoords();
        MatrixUtils.fillScaleMatrix(glMatrix, this.width, this.height, (int) scale,
                                    (int) scale, GScaleType.TYPE_CENTER);
        this.setVertexCoords(glMatrix);

        // Place the layer at its offset
        animator.setTranslateX(0.0f);
        animator.setTranslateY(0.0f);

        GTranslationEffect effect = new GTranslationEffect();
        effect.setOffsetX(
                (int) (-(animator.getWidth() / 2.0f - centerX) - -animator.getOriginX() / 2.0f));
        effect.setOffsetY(
                (int) -(animator.getHeight() / 2.0f - centerY - animator.getOriginY() / 2.0f));
        effect.setStartTime(0);
        effect.setDuration(0.0);
        // Inserting at index 0 pushes this translation first among translations, so it is popped
        // and applied after the other translations.
        translationAnimations.add(
                0, new TranslationAnimation(startTime, effect, animator));
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);

        // A fresh animator sized to the new size; all animations created below share it.
        animator = new AnimationTransform(width, height);

        // A non-zero layer angle becomes a fixed rotation effect, listed before any rotation
        // effects from the list.
        if (rotation != 0) {
            GRotationEffect effect = new GRotationEffect();
            effect.setAngle(rotation);
            effect.setStartTime(0);

            rotationAnimations.add(new RotationAnimation(startTime, effect, animator));
        }

        // Effects that are not rotation, scale or translation are ignored here.
        for (IBaseEffect e : effects) {
            if (e instanceof GRotationEffect) {
                rotationAnimations.add(
                        new RotationAnimation(startTime, (GRotationEffect) e, animator));
            } else if (e instanceof GScaleEffect) {
                scaleAnimations.add(new ScaleAnimation(startTime, (GScaleEffect) e, animator));
            } else if (e instanceof GTranslationEffect) {
                translationAnimations.add(
                        new TranslationAnimation(startTime, (GTranslationEffect) e, animator));
            }
        }
    }

    @Override
    public void drawFrame(long pts) {
        // Saved so the caller's viewport can be restored after the draw.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
        // The viewport is a square with the larger side, centred on the frame. For 720x1280 it
        // starts at x = -(1280-720)/2 = -280 with size 1280x1280; a landscape frame shifts y
        // instead.
        if (frameHeight > frameWidth) {
            GLES20.glViewport((int) (-(frameHeight - frameWidth) / 2.0f), 0, frameHeight,
                              frameHeight);
        } else {
            GLES20.glViewport(0, (int) (-(frameWidth - frameHeight) / 2.0f), frameWidth,
                              frameWidth);
        }
        applyAnimations(pts);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA composites premultiplied-alpha output over the
        // current target. Blending is switched off afterwards so later draws are unaffected.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.drawFrame(pts);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }
}
