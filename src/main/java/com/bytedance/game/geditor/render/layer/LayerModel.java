/*
 * Holds the timing, placement and effect settings of one layer, filled in from either a sticker or
 * a video clip by the two factory methods. The factories copy values out of the source object and
 * keep a reference to it. isActiveAt checks a timestamp against the inclusive show window. Only
 * the sticker factory copies angle and offsets; the video factory leaves them at zero and marks
 * the layer as a video asset.
 */
package com.bytedance.game.geditor.render.layer;

import com.bytedance.game.geditor.api.GScaleType;
import com.bytedance.game.geditor.api.effect.IBaseEffect;
import com.bytedance.game.geditor.model.inner.InnerSticker;
import com.bytedance.game.geditor.model.inner.InnerVideoClip;

import java.util.List;

public class LayerModel {
    /**
     * Start and stop showing PTS on screen.
     */
    public long startShowPTS = 0;
    /**
     * Both bounds are inclusive in isActiveAt.
     */
    public long endShowPTS = 0;

    /**
     * 2d rotate
     */
    public float angle = 0;

    /**
     * Offset on screen.
     */
    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * List of effects.
     */
    public List<IBaseEffect> effectList;

    public GScaleType scaleType;

    public boolean isVideoAsset = false;

    public InnerSticker sticker;
    public InnerVideoClip videoClip;

    /**
     * Inclusive at both ends: with start 1000 and end 2000, both 1000 and 2000 are active but 2001
     * is not; if end is below start, no pts is active.
     */
    public boolean isActiveAt(long pts) {
        return pts >= startShowPTS && pts <= endShowPTS;
    }

    @Override
    public String toString() {
        return "LayerModel{" +
                "startShowPTS=" + startShowPTS +
                ", endShowPTS=" + endShowPTS +
                ", angle=" + angle +
                ", offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", effectList=" + effectList +
                ", scaleType=" + scaleType +
                ", isVideoAsset=" + isVideoAsset +
                ", mSticker=" + sticker +
                ", mVideoClip=" + videoClip +
                '}';
    }

    /**
     * Copies the sticker's angle, show window, offsets, effect list and scale type, and keeps the
     * sticker itself in the sticker field; isVideoAsset stays false.
     */
    public static LayerModel fromSticker(InnerSticker sticker) {
        LayerModel layer = new LayerModel();
        layer.sticker = sticker;
        layer.angle = sticker.getAngle();
        layer.startShowPTS = sticker.getStartShowPTS();
        layer.endShowPTS = sticker.getEndShowPTS();
        layer.offsetX = sticker.getOffsetX();
        layer.offsetY = sticker.getOffsetY();
        layer.effectList = sticker.getEffectList();
        layer.scaleType = sticker.getScaleType();
        return layer;
    }

    /**
     * Angle and offsets keep their zero defaults here; isVideoAsset=true later makes RenderLayer
     * pick EffectGroupFilter instead of AnimatedTransformFilter as its output renderer.
     */
    public static LayerModel fromVideoClip(InnerVideoClip videoClip) {
        LayerModel layer = new LayerModel();
        layer.videoClip = videoClip;
        layer.startShowPTS = videoClip.getStartShowPTS();
        layer.endShowPTS = videoClip.getEndShowPTS();
        layer.effectList = videoClip.getEffectList();
        layer.scaleType = videoClip.getScaleType();
        layer.isVideoAsset = true;
        return layer;
    }
}
