/*
 * Moves the target by the effect's pixel offset, turned into units of half the context's largest
 * dimension, with Y flipped. The move is measured from the shared context's current translation,
 * scaled by progress with optional bounce, and the target is written back into the context so
 * later reads start from it.
 */
package com.bytedance.game.geditor.render.animation;

import com.bytedance.game.geditor.api.effect.EffectType;
import com.bytedance.game.geditor.api.effect.GTranslationEffect;

public class TranslationAnimation extends EffectAnimation {

    private float positionX = 1;
    private float positionY = 1;
    private final GTranslationEffect translationEffect;

    public TranslationAnimation(long timestampUs
        , GTranslationEffect translationEffect, AnimationTransform context) {

        super(timestampUs, translationEffect, context);

        this.translationEffect = translationEffect;

        state.type = EffectType.TRANSLATION;
    }

    @Override
    public EffectState getStateAt(long timeUs) {
        if (super.getStateAt(timeUs) == null) {
            return null;
        }
        state.mode = EffectState.DrawMode.RENDER;

        // With max dimension 1000 and offsetX 250, the offset is 250 / 500 = 0.5 units added to
        // translateX.
        positionX = context.getTranslateX() + translationEffect.getOffsetX()
            / (context.getMaxDimension() * 0.5f);

        // Y is subtracted, so offsetY 100 with max dimension 1000 lowers the position by 0.2.
        positionY = context.getTranslateY() - translationEffect.getOffsetY()
            / (context.getMaxDimension() * 0.5f);

        float translationX = positionX - context.getTranslateX();
        float translationY = positionY - context.getTranslateY();

        // A zero or negative duration applies the whole move at once.
        if (durationUs > 0) {
            float ratio = (timeUs - startTimeUs) * 1f / durationUs;
            float st = 1.0f;
            if (ratio > 1f) {
                st = effect.isKeep() ? 1.0f : 0;
            } else {
                st = ratio;
                if (effect.getEnableBounce()) {
                    st = computeBounce(timeUs - startTimeUs);
                }
            }

            translationX *= st;
            translationY *= st;
        }
        state.setTranslation(translationX, translationY);
        // The shared context now holds the full target, not the scaled step.
        context.setTranslateX(positionX);
        context.setTranslateY(positionY);
        return state;
    }
}
