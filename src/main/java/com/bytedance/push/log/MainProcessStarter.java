/*
 * Starts the push client only in the app's main process; calls from any other process do nothing.
 */
package com.bytedance.push.log;

import android.content.Context;

import com.ss.android.message.util.MessageUtils;
import com.ss.android.pushmanager.client.ClientStarter;

public class MainProcessStarter {
    public static void start(Context context) {
        if (MessageUtils.isMainProcess(context)) {
            /**
             * init main process params
             */
            ClientStarter.start(context);
        }
    }
}
