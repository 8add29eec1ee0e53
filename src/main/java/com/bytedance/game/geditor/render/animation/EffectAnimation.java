/*
 * Base for effect animations: it turns an effect's start time and duration from seconds into
 * absolute microseconds after a timestamp, owns the EffectState that subclasses fill, and offers a
 * bounce easing. Subclasses call getStateAt here first, and a null result means the effect is not
 * active at that time.
 */
package com.bytedance.game.geditor.render.animation;

import com.bytedance.game.geditor.api.effect.GBaseEffect;
import com.bytedance.game.geditor.model.Interval;
import com.bytedance.game.geditor.model.SineWave;
import com.bytedance.game.geditor.model.TrigFunction;

public class EffectAnimation {

    protected final long startTimeUs;
    protected final long durationUs;
    protected final long endTimeUs;

    protected final EffectState state;
    protected GBaseEffect effect;
    protected AnimationTransform context;

    private final double bounceRate;
    private double bounceTimeUs = -1;
    private TrigFunction bounceCurve;

    public EffectAnimation(long timestampUs, GBaseEffect effect, AnimationTransform context) {

        this.context = context;
        this.effect = effect;
        // With timestampUs 1,000,000 and a start of 0.5 s, the effect starts at 1,500,000 us.
        this.startTimeUs = timestampUs
                + (long) (effect.getStartTime() * 1000000.0);
        this.durationUs = (long) (effect.getDuration() * 1000000.0);
        this.endTimeUs = startTimeUs + durationUs;

        state = new EffectState();
        state.mode = EffectState.DrawMode.DROP;
        // Stored plus one; computeBounce subtracts the one again wherever it needs the effect's
        // own rate.
        bounceRate = effect.getBounceRate() + 1.0;
    }

    protected float computeBounce(long timeUs) {
        // The curve is built once on first use, with -1 meaning not yet built.
        if (bounceTimeUs == -1) {
            bounceTimeUs = (double)durationUs
                / (2.0 * bounceRate * Math.PI - 2 * Math.PI + 1.0);
            bounceCurve = new SineWave(bounceRate - 1.0, 1.0 / (bounceTimeUs * (bounceRate - 1.0)),
                    (-1.0 / (bounceRate - 1.0)), 0.0,
                    1.0, new Interval(Double.MIN_VALUE, Double.MAX_VALUE));
        }

        // Before bounceTimeUs the value climbs linearly from 0 to 1; after that the sine curve
        // gives it.
        return (float) ((double)timeUs < bounceTimeUs
            ? timeUs / bounceTimeUs
            : bounceCurve.evaluate((double)timeUs));
    }

    public EffectState getStateAt(long timeUs) {
        if (timeUs < startTimeUs) {
            return null;
        }
        // A keep effect stays active after its end; otherwise it is inactive.
        if (timeUs > endTimeUs && !effect.isKeep()) {
            return null;
        }
        return state;
    }
}
