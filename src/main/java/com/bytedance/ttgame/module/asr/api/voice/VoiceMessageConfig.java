/*
 * Immutable voice-message settings: store path, expiry amount and unit, play mode and playback
 * listener. Instances are made only through Builder, because the constructor is private. A Builder
 * starts either from defaults or from a copy of an existing config, and each build call snapshots
 * the builder's current fields into a new object.
 */
package com.bytedance.ttgame.module.asr.api.voice;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class VoiceMessageConfig {

    public static final int PLAY_MODE_DEFAULT = 0;
    public static final int PLAY_MODE_SPEAKERPHONE = 1;

    private final String mVoiceStorePath;
    private final long mExpireTime;
    private final TimeUnit mUnit;
    private final int mPlayMode;
    private final IPlayVoiceListener mPlayVoiceListener;

    public long getExpireTime() {
        return mExpireTime;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public IPlayVoiceListener getPlayVoiceListener() {
        return mPlayVoiceListener;
    }

    public TimeUnit getUnit() {
        return mUnit;
    }

    public String getVoiceStorePath() {
        return mVoiceStorePath;
    }

    @NotNull
    @Override
    public String toString() {
        return "VoiceMessageConfig{" +
                "mVoiceStorePath='" + mVoiceStorePath + '\'' +
                ", mExpireTime=" + mExpireTime +
                ", mUnit=" + mUnit +
                ", mPlayMode=" + mPlayMode +
                ", mPlayVoiceListener=" + mPlayVoiceListener +
                '}';
    }

    /**
     * Copies the builder's fields, so later changes to the builder do not affect configs already
     * built.
     */
    private VoiceMessageConfig(Builder builder) {
        mVoiceStorePath = builder.voiceStorePath;
        mExpireTime = builder.expireTime;
        mUnit = builder.unit;
        mPlayMode = builder.playMode;
        mPlayVoiceListener = builder.playListener;
    }

    /**
     * Setters return the builder for chaining; the builder can be reused to build further configs
     * after changes.
     */
    public static class Builder {

        String voiceStorePath;
        /**
         * The 30 applies to the no-argument constructor, which pairs it with DAYS, so the default
         * expiry is 30 days; the copy constructor overwrites it.
         */
        long expireTime = 30;
        IPlayVoiceListener playListener;
        TimeUnit unit;
        int playMode;


        /**
         * Copies all five settings from an existing config, so one value can be changed without
         * restating the rest.
         */
        public Builder(VoiceMessageConfig voiceMessageConfig) {
            voiceStorePath = voiceMessageConfig.getVoiceStorePath();
            expireTime = voiceMessageConfig.getExpireTime();
            unit = voiceMessageConfig.getUnit();
            playMode = voiceMessageConfig.getPlayMode();
            playListener = voiceMessageConfig.getPlayVoiceListener();
        }

        /**
         * Store path and listener stay null unless set.
         */
        public Builder() {
            unit = TimeUnit.DAYS;
            playMode = PLAY_MODE_DEFAULT;
        }

        public VoiceMessageConfig build() {

            return new VoiceMessageConfig(this);
        }

        /**
         * Sets amount and unit together so they always describe the same duration, for example 2
         * with HOURS instead of the default 30 days.
         */
        public Builder setExpireTime(long expireTime, TimeUnit unit) {
            this.expireTime = expireTime;
            this.unit = unit;
            return this;
        }

        public Builder setPlayMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public Builder setPlayVoiceListener(IPlayVoiceListener playListener) {
            this.playListener = playListener;
            return this;
        }

        public Builder setVoiceStorePath(String voiceStorePath) {
            this.voiceStorePath = voiceStorePath;
            return this;
        }
    }
}
