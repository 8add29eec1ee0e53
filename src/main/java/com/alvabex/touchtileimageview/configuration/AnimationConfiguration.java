package com.alvabex.touchtileimageview.configuration;

import android.animation.TimeInterpolator;
import android.graphics.Path;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.alvabex.touchtileimageview.utils.PathProvider;

/**
 * Durations, interpolators and the path of the disappear animation. The defaults move, scale and
 * clip the image together in 300 ms along a straight line; a subclass changes what it overrides.
 */
public class AnimationConfiguration {

    public static final PathProvider STRAIGHT_PATH_MOTION = new PathProvider() {
        @Override
        public Path getPath(float startX, float startY, float endX, float endY) {
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            return path;
        }
    };

    private static final long DEFAULT_DURATION = 300;

    private final TimeInterpolator interpolator = new FastOutSlowInInterpolator();

    public PathProvider getPathMotion() {
        return STRAIGHT_PATH_MOTION;
    }

    public long getScaleDuration() {
        return DEFAULT_DURATION;
    }

    public TimeInterpolator getScaleInterpolator() {
        return interpolator;
    }

    public long getTranslationDuration() {
        return DEFAULT_DURATION;
    }

    public TimeInterpolator getTranslationInterpolator() {
        return interpolator;
    }

    public long getClipDuration() {
        return DEFAULT_DURATION;
    }

    public TimeInterpolator getClipInterpolator() {
        return interpolator;
    }

    public long getAlphaDuration() {
        return DEFAULT_DURATION;
    }

    public TimeInterpolator getAlphaInterpolator() {
        return interpolator;
    }

    /**
     * When true, the first added drawable fades out while the image moves away.
     */
    public boolean isOriginImageDisappearAlphaAnimationEnable() {
        return false;
    }

    public long getOriginImageDisappearAlphaDuration() {
        return DEFAULT_DURATION;
    }

    public TimeInterpolator getOriginImageDisappearAlphaInterpolator() {
        return interpolator;
    }
}
