// Stand-in for Play Games sign-in. No player is signed in and an interactive sign-in answers as
// a player who cancels, unless a test's own call to setServerAuthCode gave the server auth code of
// a signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GamesSignInClient {
    private static volatile String serverAuthCode;

    /** The server auth code a signed-in player's client answers with; null signs the player out. */
    public static void setServerAuthCode(String authCode) {
        serverAuthCode = authCode;
    }

    private static Task<AuthenticationResult> authenticationTask() {
        TaskCompletionSource<AuthenticationResult> source = new TaskCompletionSource<>();
        if (!PlayGamesSdk.initialized) {
            source.setException(new ApiException(new Status(8, "Play Games SDK is not initialized")));
        } else {
            source.setResult(new AuthenticationResult(serverAuthCode != null));
        }
        return source.getTask();
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return authenticationTask();
    }

    public Task<AuthenticationResult> signIn() {
        return authenticationTask();
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        String authCode = serverAuthCode;
        if (authCode == null) {
            source.setException(new ApiException(new Status(4, "the player is not signed in")));
        } else {
            source.setResult(authCode);
        }
        return source.getTask();
    }
}
