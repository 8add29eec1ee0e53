/*
 * Receives the distance check for a confirmed try-on request and passes the too-far flag to
 * ConfirmResultTask on the main thread.
 */
package com.jalrofen.together.avatar;

import androidx.annotation.Nullable;

import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.ThreadUtil;

class ConfirmResultCallback implements ResultCallback<Boolean> {
    final ConfirmClickListener clickListener;

    ConfirmResultCallback(ConfirmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A failed distance query sends no reply and leaves the dialog open.
     */
    @Override
    public void onFailure(@Nullable Boolean data, int code, String message) {
    }

    @Override
    public void onSuccess(@Nullable Boolean isTooFar, int code, String message) {
        ThreadUtil.runOnMainThread(new ConfirmResultTask(this, isTooFar));
    }
}
