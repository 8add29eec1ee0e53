/*
 * authorize launches the intent returned by LineLoginApi.b with request code 1 and returns a
 * LineResultHandler holding the callback; the host must forward its activity results to that
 * handler. Success yields a Bundle with the access token, cancel yields a cancel error state, and
 * any other response code yields the SDK's error message. No platform auth event is sent on any
 * path.
 */
package com.bytedance.sdk.account.platform.line;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.api.ActivityCounter;
import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

/**
 * Starts LINE login for the given channel and turns the result into AuthorizeCallback calls.
 */
class LineAuthorizer implements ActivityCounter {

    /**
     * Channel id passed to LineLoginApi.b for every login started by this instance.
     */
    private String channelId;

    LineAuthorizer(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public ActivityResultHandler authorize(Activity activity, AuthorizeCallback callback) {
        Intent loginIntent = LineLoginApi.b(activity, channelId);
        // Request code 1 must match the check in LineResultHandler.onActivityResult, or results
        // are ignored.
        activity.startActivityForResult(loginIntent, 1);
        return new LineResultHandler(callback);
    }

    private static class LineResultHandler implements ActivityResultHandler {

        AuthorizeCallback callback;

        private LineResultHandler(AuthorizeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results carrying any other request code are ignored, and the callback hears nothing
            // for them.
            if (requestCode == 1) {
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        String accessToken = result.getLineCredential().getAccessToken()
                                .getAccessToken();
                        Bundle bundle = new Bundle();
                        bundle.putString("access_token", accessToken);
                        callback.onSuccess(bundle);
                        break;
                    case CANCEL:
                        // Cancel uses the boolean form of BufferQueue, unlike the message form
                        // used for other failures.
                        callback.onError(new BufferQueue(true));
                        break;
                    // Every response code other than SUCCESS and CANCEL reports the error data's
                    // message.
                    default:
                        callback.onError(new BufferQueue(result.getErrorData().getMessage()));
                }
            }
        }
    }
}
