package com.linecorp.linesdk.c.a.a;

import android.content.Context;
import android.os.Build;

/**
 * Builds the User-Agent header that LineApiHttpClient sends with every LINE API request.
 */
public final class UserAgentProvider {
    private final String userAgent;

    public UserAgentProvider(Context context, String channelId) {
        userAgent = context.getPackageName() + " ChannelId/" + channelId
                + " (Android OS " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public String getUserAgent() {
        return userAgent;
    }
}
