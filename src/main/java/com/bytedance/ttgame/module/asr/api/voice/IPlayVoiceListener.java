package com.bytedance.ttgame.module.asr.api.voice;

/**
 * Hears the playing of voice messages (ASRInitConfig, VoiceMessageConfig). The configs only hold
 * it and no service in the tree calls it, so it declares no members.
 */
public interface IPlayVoiceListener {
}
