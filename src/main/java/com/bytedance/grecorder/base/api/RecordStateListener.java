/*
 * Receives recording lifecycle notices: start, stop, resume, and errors with a code and message.
 */
package com.bytedance.grecorder.base.api;

public interface RecordStateListener {
    void onStart();
    void onStop();
    void onError(int code,String formatError);
    void onResume();
}
