/*
 * Receives an encoder's completion result, error reports and numbered events that carry an
 * optional payload.
 */
package com.bytedance.ttgame.encoder.common;

public interface EncoderCallback {
    void onFinish(boolean isSuccess, String result);

    void onError(int errorCode, String errorMsg);

    void onEvent(int evenCode, Object extra);
}
