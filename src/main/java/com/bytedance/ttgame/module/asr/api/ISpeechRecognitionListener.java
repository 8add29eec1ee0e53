package com.bytedance.ttgame.module.asr.api;

/**
 * Hears the speech recognition the ASR module was set up with (ASRInitConfig). The configs only hold
 * it and no service in the tree calls it, so it declares no members.
 */
public interface ISpeechRecognitionListener {
}
