/*
 * Runs Kakao login through the Kakao SDK's current Session and reports the outcome to an
 * AuthorizeCallback. The constructor sets up the SDK once. authorize first detaches any earlier
 * session callback and closes an open session, then registers a new ISessionCallback and opens the
 * session. When the session opens, a token-info request follows: on success the session's access
 * token and the reported expiry go into a Bundle, and its failures go through notifyResult, while
 * a session-open failure is reported directly with the exception's message. Each outcome is also
 * sent to AppContextHolder.onPlatformAuthEvent with status 1 for success or 0 for failure, and the
 * returned handler must receive the host activity's results.
 */
package com.bytedance.sdk.account.platform.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.api.TeaConfigProvider;
import com.bytedance.sdk.account.platform.base.AppContextHolder;
import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;
import com.kakao.util.exception.KakaoException;

class KakaoAuthProvider implements TeaConfigProvider {

    /**
     * Callback currently attached to the Kakao session, kept so the next authorize or onDestroy
     * can detach it; null when none is attached.
     */
    private ISessionCallback sessionCallback;
    /**
     * Context handed to KakaoSdkConfig when the SDK is set up.
     */
    private Context context;

    KakaoAuthProvider(Context context) {
        this.context = context;
        // initSdk skips setup when an adapter is already installed, so building more than one
        // provider does not set up the SDK twice.
        initSdk();
    }

    @Override
    public ActivityResultHandler authorize(Activity activity, final AuthorizeCallback callback) {
        Session session = Session.getCurrentSession();
        if (session != null) {
            // Detaching the previous callback first keeps an earlier login attempt from reporting
            // into this one.
            if (sessionCallback != null) {
                session.removeCallback(sessionCallback);
                sessionCallback = null;
            }
            // Closing an already open session forces a fresh login instead of reusing the
            // signed-in session.
            if (session.isOpened()) {
                Session.getCurrentSession().close();
            }
        }
        sessionCallback = new ISessionCallback() {
            // 로그인에 성공한 상태
            @Override
            public void onSessionOpened() {
                // Requests token info
                final Session currentSession = Session.getCurrentSession();
                // Token info is requested only when a current session exists; otherwise this
                // attempt never reaches the callback.
                if (currentSession != null) {
                    AuthService.getInstance()
                            .requestAccessTokenInfo(
                                    new ApiResponseCallback<AccessTokenInfoResponse>() {
                                        @Override
                                        public void onSessionClosed(ErrorResult errorResult) {
                                            // Session closed, failure and UI-thread failure all
                                            // map to the same error report carrying the Kakao
                                            // error code and message.
                                            notifyResult(callback, errorResult);
                                        }

                                        @Override
                                        public void onFailure(ErrorResult errorResult) {
                                            notifyResult(callback, errorResult);
                                        }

                                        @Override
                                        public void onFailureForUiThread(
                                                ErrorResult errorResult) {
                                            notifyResult(callback, errorResult);
                                        }

                                        @Override
                                        public void onSuccess(
                                                AccessTokenInfoResponse result) {
                                            handleTokenInfo(result);
                                        }

                                        void handleTokenInfo(
                                                AccessTokenInfoResponse result) {
                                            // The access token is read from the session, not from
                                            // the token-info response, which supplies only the
                                            // expiry.
                                            String accessToken = currentSession.getTokenInfo()
                                                    .getAccessToken();
                                            long expiresInMillis = result.getExpiresInMillis();
                                            Bundle bundle = new Bundle();
                                            bundle.putString(
                                                    "access_token",
                                                    accessToken);
                                            // expires_in holds milliseconds as returned by
                                            // getExpiresInMillis, not seconds.
                                            bundle.putLong(
                                                    "expires_in",
                                                    expiresInMillis);
                                            // With a null callback neither the success event nor
                                            // the result is reported.
                                            if (callback != null) {
                                                AppContextHolder.onPlatformAuthEvent(
                                                        "kakaotalk", 1, null, null,
                                                        false, null);
                                                callback.onSuccess(bundle);
                                            }
                                        }

                                        @Override
                                        public void onNotSignedUp() {
                                            // Passing null makes notifyResult report code "-1"
                                            // with its not-signed-up message.
                                            notifyResult(callback, null);
                                        }
                                    });
                }
            }

            @Override
            public void onSessionOpenFailed(KakaoException exception) {
                if (callback != null) {
                    // The exception's error type becomes the event's error code, and its message
                    // is used both for the event and for the error state.
                    AppContextHolder.onPlatformAuthEvent(
                            "kakaotalk",
                            0,
                            exception.getErrorType().toString(),
                            exception.getMessage(),
                            false, null);
                    callback.onError(
                            new BufferQueue(exception.getMessage()));
                }
            }
        };
        if (Session.getCurrentSession() != null) {
            // The callback is attached before open so the session's open or failure notice reaches
            // it; with no current session nothing opens and the callback is never called, though a
            // handler is still returned.
            Session.getCurrentSession().addCallback(sessionCallback);
            Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, activity);
        }
        return new AuthResultHandler();
    }

    @Override
    public void onDestroy() {
        // Cleanup runs only while a callback is attached; if there is no current session,
        // sessionCallback stays set and the next authorize detaches it.
        if (sessionCallback != null) {
            if (Session.getCurrentSession() != null) {
                Session.getCurrentSession().removeCallback(sessionCallback);
                Session.getCurrentSession().close();
                sessionCallback = null;
            }
        }
    }

    public void initSdk() {
        // The SDK is set up only when no adapter is installed yet.
        if (KakaoSDK.getAdapter() == null) {
            KakaoSDK.init(new KakaoSdkConfig(context));
        }
    }

    /**
     * Turns a Kakao ErrorResult into an error state using its code and message; a null ErrorResult
     * becomes code "-1" with a not-signed-up message. The failure event and callback.onError are
     * both skipped when the callback is null.
     */
    final void notifyResult(AuthorizeCallback callback, ErrorResult errorResult) {
        BufferQueue state;
        if (errorResult != null) {
            state = new BufferQueue(
                    errorResult.getErrorCode(),
                    errorResult.getErrorMessage());
        } else {
            state = new BufferQueue("-1", "not sigin up");
        }
        if (callback != null) {
            AppContextHolder.onPlatformAuthEvent(
                    "kakaotalk", 0, state.platformErrorCode, state.platformErrorMsg,
                    false, null);
            callback.onError(state);
        }
    }

    /**
     * Forwards every activity result to the current Kakao session without checking the request
     * code, leaving it to the session to recognise its own login result.
     */
    private static class AuthResultHandler implements ActivityResultHandler {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (Session.getCurrentSession() != null) {
                Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
