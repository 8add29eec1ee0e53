// Stand-in for the Kakao SDK: token-info request of the current session, answered from the
// session itself.
package com.kakao.auth;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;

public class AuthService {
    private static final AuthService INSTANCE = new AuthService();

    public static AuthService getInstance() {
        return INSTANCE;
    }

    public void requestAccessTokenInfo(final ApiResponseCallback<AccessTokenInfoResponse> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Session session = Session.getCurrentSession();
            if (session == null || !session.isOpened()) {
                callback.onSessionClosed(new ErrorResult(-401, "session is closed"));
            } else {
                callback.onSuccess(new AccessTokenInfoResponse(session.getTokenInfo().getExpiresInMillis()));
            }
        });
    }
}
