/*
 * Receives cursor and message outcomes; load, send and failure calls carry an isEnd flag,
 * cancellation does not.
 */
package com.bytedance.im.sugar.multimedia;

public interface MediaCallback {

    void onCursorLoaded(MediaCursor cursor, boolean isEnd);

    void onCursorFailed(MediaCursor cursor, boolean isEnd);

    void onMessageSent(MediaMessage message, boolean isEnd);

    void onMessageFailed(MediaMessage message, boolean isEnd);

    void onMessageCanceled(MediaMessage message);
}
