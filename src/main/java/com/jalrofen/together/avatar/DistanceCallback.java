/*
 * Turns Unity's distance result into a too-far Boolean for queryUserDistance callers, posting each
 * outcome to the main thread through DistanceSuccessTask or DistanceFailureTask.
 */
package com.jalrofen.together.avatar;

import androidx.annotation.Nullable;

import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;

class DistanceCallback implements ResultCallback<Double> {
    final ResultCallback<Boolean> callback;

    DistanceCallback(final AvatarManager avatarManager, final ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(@Nullable Double data, int code, String message) {
        ThreadUtil.runOnMainThread(new DistanceFailureTask(this, code, message));
    }

    @Override
    public void onSuccess(@Nullable Double data, int code, String message) {
        HamletLogUtil.d(AvatarManager.getTag(), "getUserDistance:" + data);
        // A null distance becomes a failure with code 0 and the message "data null".
        if (data == null) {
            onFailure(null, 0, "data null");
            return;
        }
        ThreadUtil.runOnMainThread(new DistanceSuccessTask(this, data, code, message));
    }
}
