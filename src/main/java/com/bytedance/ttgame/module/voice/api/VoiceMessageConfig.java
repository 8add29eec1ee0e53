/*
 * Holds voice-message settings in an immutable object that can only be made through its nested
 * Builder. The builder carries defaults, callers override them through chained setters, and build
 * copies the values into the final fields once, so later builder changes do not affect configs
 * already built. The copying Builder constructor seeds a new builder from an existing config, so a
 * changed copy can be made without touching the original.
 */
package com.bytedance.ttgame.module.voice.api;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class VoiceMessageConfig {

    private final String mVoiceStorePath;
    /**
     * Read together with mUnit, since the stored number means nothing on its own: 30 with DAYS and
     * 30 with MINUTES are very different lifetimes.
     */
    private final long mExpireTime;
    private final TimeUnit mUnit;
    /**
     * Any int set on the builder is kept as is; the class itself defines 0 for the default mode
     * and 1 for speakerphone.
     */
    private final int mPlayMode;
    private final IPlayVoiceListener mPlayVoiceListener;
    private final IRecordVoiceListener mRecordVoiceListener;
    private final IFetchVoiceListener mFetchVoiceListener;

    public static final int PLAY_MODE_DEFAULT = 0;
    public static final int PLAY_MODE_SPEAKERPHONE = 1;

    /**
     * Copies each builder field once; the listener fields copy references, so a config shares its
     * listener objects with the builder that made it.
     */
    private VoiceMessageConfig(Builder builder) {
        mVoiceStorePath = builder.voiceStorePath;
        mExpireTime = builder.expireTime;
        mUnit = builder.unit;
        mPlayMode = builder.playMode;
        mPlayVoiceListener = builder.playListener;
        mRecordVoiceListener = builder.recordListener;
        mFetchVoiceListener = builder.fetchListener;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public IFetchVoiceListener getFetchVoiceListener() {
        return mFetchVoiceListener;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public IPlayVoiceListener getPlayVoiceListener() {
        return mPlayVoiceListener;
    }

    public IRecordVoiceListener getRecordVoiceListener() {
        return mRecordVoiceListener;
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
                ", mRecordVoiceListener=" + mRecordVoiceListener +
                ", mFetchVoiceListener=" + mFetchVoiceListener +
                '}';
    }

    /**
     * Fields left unset keep their defaults: expire time 30 days, play mode 0, and a null store
     * path and null listeners.
     */
    public static class Builder {
        /**
         * 下载的语音文件保存路径
         */
        String voiceStorePath;
        /**
         * 音频缓存时间，默认 30 天
         */
        long expireTime = 30;
        TimeUnit unit = TimeUnit.DAYS;
        /**
         * 播放模式，默认0
         */
        int playMode = PLAY_MODE_DEFAULT;
        String token;

        public Builder() {
        }

        /**
         * Passing a null config throws NullPointerException at the first getter call.
         */
        public Builder(VoiceMessageConfig config) {
            this.voiceStorePath = config.getVoiceStorePath();
            this.expireTime = config.getExpireTime();
            this.unit = config.getUnit();
            this.playMode = config.getPlayMode();
            this.recordListener = config.getRecordVoiceListener();
            this.playListener = config.getPlayVoiceListener();
            this.fetchListener = config.getFetchVoiceListener();
        }

        IRecordVoiceListener recordListener;
        IPlayVoiceListener playListener;
        IFetchVoiceListener fetchListener;

        public VoiceMessageConfig build() {
            return new VoiceMessageConfig(this);
        }

        /**
         * Sets the amount and its unit together, so a call like setExpireTime(12, TimeUnit.HOURS)
         * replaces the 30-day default as one pair.
         */
        public Builder setExpireTime(long expireTime, TimeUnit unit) {
            this.expireTime = expireTime;
            this.unit = unit;
            return this;
        }

        public Builder setFetchVoiceListener(IFetchVoiceListener listener) {
            this.fetchListener = listener;
            return this;
        }

        public Builder setPlayMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public Builder setPlayVoiceListener(IPlayVoiceListener listener) {
            this.playListener = listener;
            return this;
        }

        public Builder setRecordVoiceListener(IRecordVoiceListener listener) {
            this.recordListener = listener;
            return this;
        }
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setVoiceStorePath(String voiceStorePath) {
            this.voiceStorePath = voiceStorePath;
            return this;
        }
    }
}
