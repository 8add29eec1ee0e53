/*
 * Calls the owning CopyFileTask's callback; CopyFileTask posts it to the main thread after its
 * copy attempt.
 */
package com.jalrofen.together.im.upload;

class CopyCallbackRunner implements Runnable {

    final CopyFileTask task;

    CopyCallbackRunner(CopyFileTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onDone();
    }

}
