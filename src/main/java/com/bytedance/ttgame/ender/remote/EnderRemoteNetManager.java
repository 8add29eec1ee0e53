package com.bytedance.ttgame.ender.remote;

import android.content.Context;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * The remote way in for an Ender client that cannot reach the device's socket server: the
 * client names the device by its dynamic code. Nothing in this tree opens a remote channel (no
 * relay is named), so messages for it are dropped; the local connection releases it.
 */
public class EnderRemoteNetManager {
    private static final EnderRemoteNetManager INSTANCE = new EnderRemoteNetManager();

    private String mDynamicCode;

    public static EnderRemoteNetManager getInstance() {
        return INSTANCE;
    }

    /** Six digits, made once per process. */
    public synchronized String generateDynamicCode(Context context) {
        if (mDynamicCode == null) {
            mDynamicCode = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        }
        return mDynamicCode;
    }

    public void sendMsg(int type, String message) {
        EnderLogUtils.i("no remote channel, drop message of type " + type);
    }

    /** No remote channel is ever opened here, so there is nothing to close. */
    public void releaseChannel() {
        EnderLogUtils.i("no remote channel to release");
    }
}
