// Stand-in for the Facebook SDK: starts the (stand-in) login screen and turns its answer into the
// registered callback's onSuccess, onCancel or onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String nextToken;

    private final Set<String> requestedPermissions = new LinkedHashSet<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The token the next login answers with; null makes it a cancelled login again. */
    public static void setLoginResult(String token) {
        nextToken = token;
    }

    public static String getNextToken() {
        return nextToken;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
            if (token == null) {
                callback.onError(new FacebookException("the login answer holds no token"));
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(token), new LinkedHashSet<>(requestedPermissions)));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized");
        }
        requestedPermissions.clear();
        requestedPermissions.addAll(permissions);
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), LOGIN_REQUEST_CODE);
    }
}
