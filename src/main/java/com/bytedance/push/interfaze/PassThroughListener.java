/*
 * Callbacks for revoke and pass-through push messages on a channel, each returning a boolean. Only
 * the revoke callback is marked @MainThread.
 */
package com.bytedance.push.interfaze;

import android.content.Context;

import androidx.annotation.MainThread;

import com.bytedance.push.PushMessage;

public interface PassThroughListener {
    @MainThread
    boolean onReceiveRevokeMsg(Context context, int channel, PushMessage message);

    boolean onReceivePassThoughMsg(Context context, int channel,
                                   PushMessage message);
}
