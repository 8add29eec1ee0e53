/*
 * Immutable set of inputs for speech-recognition setup: the activity, a play mode, a language code
 * and the recognition and voice-playback listeners. The constructors store the values without
 * checking them against the constants.
 */
package com.bytedance.ttgame.module.asr.api;

import android.app.Activity;

import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;

import org.jetbrains.annotations.NotNull;

public class ASRInitConfig {

    /**
     * Play mode and language codes; the constructors accept any int, so callers are expected to
     * pass one of these.
     */
    public final static int PLAY_MODE_DEFAULT = 0;
    public final static int PLAY_MODE_SPEAKERPHONE = 1;
    public final static int LANGUAGE_ZH = 0;
    public final static int LANGUAGE_EN = 1;

    private final Activity mActivity;
    private final ISpeechRecognitionListener mInitListener;
    private final IPlayVoiceListener mPlayVoiceListener;
    private final int playMode;
    /**
     * Starts at 0, the same value as LANGUAGE_ZH, which is what the four-argument constructor
     * leaves in place.
     */
    private int language = 0;

    public ASRInitConfig(@NotNull Activity activity,
            int playMode,
            int language,
            @NotNull ISpeechRecognitionListener initListener,
            @NotNull IPlayVoiceListener playListener) {
        mActivity = activity;
        this.playMode = playMode;
        this.language = language;
        mInitListener = initListener;
        mPlayVoiceListener = playListener;
    }

    /**
     * Omits the language, so getLanguage returns LANGUAGE_ZH for configs built this way.
     */
    public ASRInitConfig(@NotNull Activity activity,
            int playMode,
            @NotNull ISpeechRecognitionListener initListener,
            @NotNull IPlayVoiceListener playListener) {
        mActivity = activity;
        this.playMode = playMode;
        mInitListener = initListener;
        mPlayVoiceListener = playListener;
    }

    public Activity getActivity() {
        return mActivity;
    }


    public ISpeechRecognitionListener getInitListener() {
        return mInitListener;
    }

    public int getLanguage() {
        return language;
    }

    public int getPlayMode() {
        return playMode;
    }


    public IPlayVoiceListener getPlayVoiceListener() {
        return mPlayVoiceListener;
    }
}
