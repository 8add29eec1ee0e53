// Stand-in for Google Sign-In: the account chooser that the sign-in intent opens. It closes at
// once, answering as a user who cancels, unless a test's own call to GoogleSignIn.setSignInResult
// gave the server auth code to answer with.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    static final String EXTRA_CLIENT_ID = "google_server_client_id";
    static final String EXTRA_AUTH_CODE = "google_server_auth_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authCode = GoogleSignIn.nextServerAuthCode;
        if (authCode == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_AUTH_CODE, authCode));
        }
        finish();
    }
}
