package com.bytedance.ttgame.module.voice.api;

/**
 * Hears the recording of voice messages (VoiceMessageConfig). The configs only hold
 * it and no service in the tree calls it, so it declares no members.
 */
public interface IRecordVoiceListener {
}
