// Stand-in for the LINE SDK: the login intent and the reading of its result.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {
    static final String EXTRA_ACCESS_TOKEN = "line_access_token";
    static final String EXTRA_CHANNEL_ID = "line_channel_id";
    static volatile String nextAccessToken;

    private LineLoginApi() {
    }

    /** The access token the next login answers with; null makes it a cancelled login again. */
    public static void setLoginResult(String accessToken) {
        nextAccessToken = accessToken;
    }

    /** The login intent for the given channel. */
    public static Intent b(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, LineApiError.DEFAULT);
        }
        String accessToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (accessToken == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null,
                    new LineApiError("the login result holds no access token"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineLoginResult.LineCredential(new LineLoginResult.LineAccessToken(accessToken)),
                LineApiError.DEFAULT);
    }
}
