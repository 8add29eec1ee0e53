/*
 * Holds the draw mode and transform values that one animation produces. setRotation clears the
 * translation and sets translationState to -1, setTranslation sets it to 0, and setScale leaves
 * both alone.
 */
package com.bytedance.game.geditor.render.animation;

import com.bytedance.game.geditor.api.effect.EffectType;

public class EffectState {

    public enum DrawMode {
        RENDER, DROP
    }

    /**
     * Stays DROP until a subclass marks the state RENDER for an active time.
     */
    public DrawMode mode = DrawMode.DROP;
    public float translationX = 1;
    public float translationY = 1;
    public float translationState = 1;
    public float rotation = 0;
    public float scaleX = 1;
    public float scaleY = 1;
    public float alpha = 1;

    public EffectType type;

    public void setRotation(float angle) {
        rotation = angle;
        translationX = 0;
        translationY = 0;
        translationState = -1;
    }

    public void setTranslation(float x, float y) {
        translationX = x;
        translationY = y;
        translationState = 0;
    }

    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }
}
