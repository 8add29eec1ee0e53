// Stand-in for the Kakao SDK: the login session. Opening it answers as a user who cancels the
// login, unless a test's own call to setLoginResult gave the account token to answer with.
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session currentSession;
    private static String nextAccessToken;
    private static long nextExpiresInMillis;

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AccessToken tokenInfo;

    static synchronized void initialize(Context context) {
        if (currentSession == null) {
            currentSession = new Session();
        }
    }

    public static synchronized Session getCurrentSession() {
        return currentSession;
    }

    /** The account token the next login answers with; null makes it a cancelled login again. */
    public static synchronized void setLoginResult(String accessToken, long expiresInMillis) {
        nextAccessToken = accessToken;
        nextExpiresInMillis = expiresInMillis;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized boolean isOpened() {
        return tokenInfo != null;
    }

    public synchronized void close() {
        tokenInfo = null;
    }

    public AccessToken getTokenInfo() {
        return tokenInfo;
    }

    public void open(AuthType authType, Activity activity) {
        handler.post(() -> {
            List<ISessionCallback> targets;
            synchronized (Session.this) {
                if (nextAccessToken != null) {
                    tokenInfo = new AccessToken(nextAccessToken, nextExpiresInMillis);
                }
                targets = new ArrayList<>(callbacks);
            }
            for (ISessionCallback callback : targets) {
                if (isOpened()) {
                    callback.onSessionOpened();
                } else {
                    callback.onSessionOpenFailed(new KakaoException(
                            KakaoException.ErrorType.CANCELED_OPERATION, "user cancelled the login"));
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class AccessToken {
        private final String accessToken;
        private final long expiresInMillis;

        AccessToken(String accessToken, long expiresInMillis) {
            this.accessToken = accessToken;
            this.expiresInMillis = expiresInMillis;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpiresInMillis() {
            return expiresInMillis;
        }
    }
}
