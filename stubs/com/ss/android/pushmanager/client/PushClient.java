// Stand-in for the push channel client: a per-install token and the host's network switches.
package com.ss.android.pushmanager.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private static final String SP_NAME = "push_client";

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public void notifyAllowNetwork(Context context, boolean allow) {
        prefs(context).edit().putBoolean("allow_network", allow).apply();
    }

    public boolean isAllowNetwork(Context context) {
        return prefs(context).getBoolean("allow_network", false);
    }

    public void notifyShutPushOnStopService(Context context, boolean shut) {
        prefs(context).edit().putBoolean("shut_push_on_stop_service", shut).apply();
    }

    /**
     * The channel's token for this install, made once.
     */
    public synchronized String getToken(Context context) {
        String token = prefs(context).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs(context).edit().putString("token", token).apply();
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
