// Stand-in for the Kakao SDK: answer of an API request made within a session.
package com.kakao.auth;

import com.kakao.network.ErrorResult;

public abstract class ApiResponseCallback<T> {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSuccess(T result);

    public void onFailure(ErrorResult errorResult) {
    }

    public void onFailureForUiThread(ErrorResult errorResult) {
    }
}
