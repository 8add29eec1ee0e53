/*
 * Receives the start, progress, success, failure and cancel events of a video task.
 */
package com.jalrofen.together.video;

public interface VideoTaskListener {
    void onStart();

    void onProgress(int progress);

    void onSuccess();

    void onFailed(Throwable error);

    void onCanceled();
}
