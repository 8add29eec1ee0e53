// Stand-in for Google Sign-In: makes clients and reads the sign-in screen's answer.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    /** Status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    static volatile String nextServerAuthCode;
    static volatile GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    /** The server auth code the next sign-in answers with; null makes it a cancelled one again. */
    public static void setSignInResult(String serverAuthCode) {
        nextServerAuthCode = serverAuthCode;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String authCode = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_AUTH_CODE);
        if (authCode == null) {
            source.setException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign in cancelled")));
        } else {
            signedInAccount = new GoogleSignInAccount(authCode);
            source.setResult(signedInAccount);
        }
        return source.getTask();
    }
}
