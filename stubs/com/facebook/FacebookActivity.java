// Stand-in for the Facebook SDK: the login screen. It closes at once, answering as a user who
// cancels, unless a test's own call to LoginManager.setLoginResult gave the token to answer with.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "facebook_access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = LoginManager.getNextToken();
        if (token == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token));
        }
        finish();
    }
}
