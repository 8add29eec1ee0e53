// Stand-in for Google Sign-In: the client an activity signs in with.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_CLIENT_ID, options.serverClientId);
    }

    public void signOut() {
        GoogleSignIn.signedInAccount = null;
    }
}
