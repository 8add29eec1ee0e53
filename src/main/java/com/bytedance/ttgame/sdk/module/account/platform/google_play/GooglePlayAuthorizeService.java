/*
 * Connects Google Play Games sign-in to the account SDK's third-party authorization interface and
 * hands a server-side auth code to an AuthorizeCallback. init fills in the GooglePlay platform
 * entry with its id and resources. Once a platform id is present, init also initializes the Play
 * Games SDK a single time and keeps the Context. sendAuth checks that Google Play services are
 * available, builds a sign-in client from the given Activity, and asks whether the player is
 * already authenticated. If so it goes straight to getAuthCode; otherwise it runs the interactive
 * sign-in first and then getAuthCode. Failures on these asynchronous paths end in processException
 * or a direct onError call.
 */
package com.bytedance.ttgame.sdk.module.account.platform.google_play;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.bytedance.ttgame.library.api_common.annotations.ServiceVariant;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.log.GLogPathData;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

@ServiceVariant(variant = "google_play")
public class GooglePlayAuthorizeService implements IThirdAuthorizeService {
    /**
     * Fallback message paired with code -105999 in processException, used when a failure is not an
     * ApiException and so carries no status text from Play Games.
     */
    private static final String GSDK_CLIENT_OTHER_MESSAGE = "Google Play Games sdk occured an unknown error.";
    private static final String TAG = "GooglePlayGames";

    /**
     * Set only by init, and only on the call that performs the one-time initialization.
     * isGooglePlayServiceAvailable reads it, so it stays null if init never got past the
     * platform-id check.
     */
    private Context context;
    /**
     * Rebuilt from the Activity given to each sendAuth call.
     * getAuthCode and the sign-in step both expect it to be set already.
     */
    private GamesSignInClient gamesSignInClient;

    /**
     * Google Play 是否已经初始化
     */
    private boolean inited = false;

    /**
     * Public so the proxy wrapper can report its own enter and exit events through this same
     * monitor. init, isParamsConfigured and sendAuth each bracket their body with onApiEnter and
     * onApiExit under identical module, interface and class names.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();


    /**
     * 设置参数与ID
     *
     * @param context
     */
    @Override
    public void init(Context context) {
        moduleApiMonitor.onApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "init", new String[] {"android.content.Context"}, "void");
        // The platform fields are set on every call, before the configured check, so the id, icons
        // and text colour are in place even when SDK initialization is skipped.
        Platform.GooglePlay.setPlatformId(AccountConstants.AuthConfig.googlePlayPlatFormId);
        Platform.GooglePlay.setIconId(R.drawable.icon_google_play);
        Platform.GooglePlay.setBackgroundIconId(R.drawable.icon_google_play_bg);
        Platform.GooglePlay.setTextColorId(R.color.gsdk_account_google_play_color);

        // isParamsConfigured reads the platform id assigned just above, so an empty
        // googlePlayPlatFormId leaves the Play Games SDK uninitialized and context null. The
        // inited flag makes later calls skip re-initialization and keep the first Context.
        if (this.isParamsConfigured() && !inited) {
            PlayGamesSdk.initialize(context);
            inited = true;
            this.context = context;
        }

        moduleApiMonitor.onApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "init", new String[] {"android.content.Context"}, "void");
    }

    /**
     * Returns true only when GoogleApiAvailability reports ConnectionResult.SUCCESS for the stored
     * context. Any other status, or an exception thrown during the check, yields false, which
     * sendAuth turns into error -105021.
     */
    public boolean isGooglePlayServiceAvailable() {
        boolean isInstall = false;
        try {
            GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
            int result = googleApi.isGooglePlayServicesAvailable(context);

            // result == SUCCESS 0，设备上正确安装和配置了Google Play服务，并且版本由您的应用程序请求的版本或更高版本。
            if (result == ConnectionResult.SUCCESS) {
                isInstall = true;
            }
            return isInstall;
        } catch (Exception e) {
            Log.d(TAG, "e: " + e.getMessage());
            e.printStackTrace();
            return isInstall;
        }
    }

    /**
     * 参数是否配置好
     *
     * @return
     */
    @Override
    public boolean isParamsConfigured() {
        moduleApiMonitor.onApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "isParamsConfigured", new String[] {}, "boolean");
        // Configured means only that the GooglePlay platform id is non-empty; TextUtils.isEmpty
        // treats null and an empty string alike.
        boolean check = !TextUtils.isEmpty(Platform.GooglePlay.getPlatformId());
        moduleApiMonitor.onApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "isParamsConfigured", new String[] {}, "boolean");
        return check;
    }

    /**
     * 第三方授权
     *
     * @param activity
     * @param params
     * @param authorizeCallback
     * @return
     */
    @Override
    public ActivityResultHandler sendAuth(Activity activity, @Nullable Map<String, Object> params, @NonNull final AuthorizeCallback authorizeCallback) {
        moduleApiMonitor.onApiEnter("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "sendAuth", new String[] {"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        // Availability is checked before any Play Games call. On failure the callback gets -105021
        // with a localized message, the monitor exit is still recorded, and null is returned
        // without touching gamesSignInClient.
        if (!this.isGooglePlayServiceAvailable()) {
            BufferQueue bufferQueue = new BufferQueue();
            bufferQueue.platformErrorCode = String.valueOf(-105021);
            bufferQueue.platformErrorMsg = activity.getApplication().getResources().getString(R.string.gsdk_account_google_play_service_not_available);
            authorizeCallback.onError(bufferQueue);

            moduleApiMonitor.onApiExit("account:impl:platform_google_play",
                    "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                    "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                    "sendAuth", new String[] {"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
            return null;
        }

        // The client is rebuilt on each call from the current Activity and stored in the field,
        // because getAuthCode and signInGooglePlayGameGame read it later, when their asynchronous
        // steps run.
        gamesSignInClient =
                PlayGames.getGamesSignInClient(activity);
        // isAuthenticated() 该方法检查当前用户是否已登录到Google Play Games，并返回表示操作状态的Task 。
        // 如果操作成功，则任务结果是一个包含此状态的AuthenticationResult对象 。

        gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthenticationResult> task) {
                try {
                    if (task.isSuccessful()) {
                        // getResult with ApiException.class rethrows a typed failure as
                        // ApiException. The catch below takes that and any runtime error alike and
                        // routes both to processException.
                        AuthenticationResult authResult = task.getResult(ApiException.class);
                        if (authResult.isAuthenticated()) {
                            // 用户已登录到Google Play游戏并请求其游戏活动的成功。
                            Log.d(TAG, "isAuthenticated: authenticated");
                            getAuthCode(authorizeCallback);

                        } else {
                            // 用户尚未登录到Google Play游戏，并请求解决它。
                            Log.d(TAG, "isAuthenticated: not authenticated");
                            signInGooglePlayGameGame(authorizeCallback);
                        }
                    } else {
                        Log.d(TAG, "isAuthenticated: isSuccessful = " + task.isSuccessful());

                        // IGLogService is optional; when no such service is registered, the null
                        // check skips remote logging and the error still reaches the callback
                        // below.
                        if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
                            ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account",
                                    new GLogPathData.Builder("login").setCurrentClass(getClass().getSimpleName())
                                            .setCurrentMethod("sendAuth")
                                            .setCurrentLogic("isSuccessful: " + task.isSuccessful()).build());
                        }
                        processException(task.getException(), authorizeCallback);
                    }
                } catch (Exception e) {
                    processException(e, authorizeCallback);
                }
            }
        });

        moduleApiMonitor.onApiExit("account:impl:platform_google_play",
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                "com.bytedance.ttgame.sdk.module.account.platform.google_play.GooglePlayAuthorizeService",
                "sendAuth", new String[] {"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"}, "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        // The returned handler is null on both paths; results are delivered only through the
        // listeners registered above.
        return null;
    }

    /**
     * Requests a server-side access code for the configured googlePlayId without forcing a token
     * refresh. On success the code goes to onSuccess in a Bundle under the key authCode; on
     * failure it goes to processException. This must run after sendAuth has assigned
     * gamesSignInClient.
     */
    private void getAuthCode(AuthorizeCallback authorizeCallback) {
        gamesSignInClient.requestServerSideAccess(AccountConstants.AuthConfig.googlePlayId,
                /* forceRefreshToken= */ false)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        try {
                            if (task.isSuccessful()) {
                                String authCode = task.getResult(ApiException.class);
                                // Logs only whether a non-empty code arrived, not the code itself.
                                Log.d(TAG, "authCode received: " + !TextUtils.isEmpty(authCode));
                                Bundle bundle = new Bundle();
                                bundle.putString("authCode", authCode);
                                authorizeCallback.onSuccess(bundle);
                            } else {
                                // Handle unsuccessful attempt.
                                Log.d(TAG, "requestServerSideAccess: isSuccessful = " + task.isSuccessful());

                                if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
                                    ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account",
                                            new GLogPathData.Builder("login").setCurrentClass(getClass().getSimpleName())
                                                    .setCurrentMethod("getAuthCode")
                                                    .setCurrentLogic("isSuccessful: " + task.isSuccessful()).build());
                                }
                                processException(task.getException(), authorizeCallback);
                            }
                        } catch (ApiException e) {
                            processException(e, authorizeCallback);
                        }
                    }
                });
    }

    /**
     * Maps a failure to a BufferQueue for onError. An ApiException keeps its status code and
     * message, and status 16 is also flagged as cancel. Any other exception becomes code -105999
     * with the fixed message and is also sent to IGLogService. That includes a null from
     * task.getException, since instanceof is false for null.
     */
    private void processException(Exception e, AuthorizeCallback authorizeCallback) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            BufferQueue bufferQueue = new BufferQueue(apiException.getStatusCode(), apiException.getStatus().getStatusMessage());
            // 16: the user canceled the operation
            if (16 == apiException.getStatusCode()) {
                bufferQueue.isCancel = true;
            }
            authorizeCallback.onError(bufferQueue);
        } else {
            BufferQueue bufferQueue = new BufferQueue();
            bufferQueue.platformErrorCode = String.valueOf(-105999);
            bufferQueue.platformErrorMsg = GSDK_CLIENT_OTHER_MESSAGE;
            authorizeCallback.onError(bufferQueue);

            if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
                ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account",
                        new GLogPathData.Builder("login").setCurrentClass(GooglePlayAuthorizeService.class.getSimpleName())
                                .setCurrentMethod("processException")
                                .setCurrentLogic("exception: " + e).build());
            }
        }
    }

    /**
     * Kick off the authentication process.
     */
    private void signInGooglePlayGameGame(AuthorizeCallback authorizeCallback) {
        // Starts the interactive Play Games sign-in. An authenticated result continues to
        // getAuthCode, while a completed but unauthenticated result is reported as a cancel.
        gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthenticationResult> task) {
                try {
                    if (task.isSuccessful()) {
                        AuthenticationResult authenticationResult =
                                task.getResult(ApiException.class);
                        if (authenticationResult.isAuthenticated()) {
                            // 登录到了游戏
                            Log.d(TAG, "signIn: authenticated");
                            getAuthCode(authorizeCallback);
                        } else {
                            // 无法登录到游戏
                            Log.d(TAG, "signIn: not authenticated (canceled)");
                            // 点击取消登录
                            BufferQueue bufferQueue = new BufferQueue();
                            // Only isCancel is set, so this BufferQueue carries no platform error
                            // code or message, unlike the availability and generic-error paths.
                            bufferQueue.isCancel = true;
                            authorizeCallback.onError(bufferQueue);
                        }
                    } else {
                        Log.d(TAG, "signIn: isSuccessful = " + task.isSuccessful());
                        if (ModuleManager.INSTANCE.getService(IGLogService.class) != null) {
                            ModuleManager.INSTANCE.getService(IGLogService.class).e("gsdk_account",
                                    new GLogPathData.Builder("login").setCurrentClass(getClass().getSimpleName())
                                            .setCurrentMethod("signInGooglePlayGameGame")
                                            .setCurrentLogic("isSuccessful: " + task.isSuccessful()).build());
                        }
                        processException(task.getException(), authorizeCallback);
                    }
                } catch (ApiException e) {
                    processException(e, authorizeCallback);
                }
            }
        });
    }
}
