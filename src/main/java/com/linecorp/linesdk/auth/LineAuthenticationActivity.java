// Stand-in for the LINE SDK: the login screen that LineLoginApi's intent opens. It closes at once,
// answering as a user who cancels, unless a test's own call to LineLoginApi.setLoginResult gave
// the access token to answer with.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineAuthenticationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String accessToken = LineLoginApi.nextAccessToken;
        if (accessToken == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, accessToken));
        }
        finish();
    }
}
