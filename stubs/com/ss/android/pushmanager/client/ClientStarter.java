// Stand-in for the push channel client starter: a plain channel has nothing to start.
package com.ss.android.pushmanager.client;

import android.content.Context;

public class ClientStarter {
    public static void start(Context context) {
        PushClient.getInstance().getToken(context);
    }
}
