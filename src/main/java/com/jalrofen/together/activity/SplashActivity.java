/*
 * Drives the launch screen: it waits for a network connection and pre-logs in, then runs two
 * tracks side by side that must both end before the screen is left. One track loads server
 * settings and checks RAM and graph level, which may end in a device-intercept dialog that exits
 * the app; it then checks the Unity version and any hot update, and it ends by setting
 * unityChecked in onUnityNoUpdate. The other track tries a silent SDK auto-login and server
 * verification, and it ends by setting loginPrepared and shouldLogin in onPrepareLoginFinished.
 * Whichever track ends second calls jumpToNextPage, which opens LoginActivity or registers the
 * user, then finishes. Failures mostly show a dialog whose retry re-runs only the failed step.
 * Upgrade progress and status arrive through the UnityUpgradeListener methods, which are
 * registered in checkVersion and cleared on leaving or on destroy.
 */
package com.jalrofen.together.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.analytics.AppReporter;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.bridge.unity.UnityCallModule;
import com.jalrofen.together.model.ServerInfo;
import com.jalrofen.together.push.PushManager;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.settings.ServerSettings;
import com.jalrofen.together.upgrade.UnityUpgrader;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.MemoryUtil;
import com.jalrofen.together.util.PreferenceUtil;
import com.jalrofen.together.util.StatusBarUtil;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.view.dialog.InputDialog;
import com.jalrofen.together.view.dialog.LoadingDialog;
import com.jalrofen.together.view.dialog.MessageDialog;
import com.jalrofen.together.view.dialog.SimpleInputDialog;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends UnityAliveActivity implements UnityCallModule.UnityUpgradeListener {
    private static final String TAG = CommonUtil.addAppPrefix("SplashActivity");
    /**
     * Built per instance, it prefixes every log line so that messages from separate SplashActivity
     * instances can be told apart.
     */
    private final String sessionId = CommonUtil.describeObject(this);
    private View progressLayout;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView speedText;
    private TextView upgradeVersionText;
    private TextView versionText;
    private LoadingDialog loadingDialog;
    /**
     * Set from preLogin on success and on failure alike; checkVersion compares it with
     * Constants.errCodeNeg7.
     */
    private int preLoginCode = 0; //预登录code，用于判断是否更新unity
    /**
     * Set once the Unity check has passed; onUnityNoUpdate ignores later calls, so the Unity side
     * triggers jumpToNextPage at most once.
     */
    private boolean unityChecked = false;
    /**
     * Set in onCreate; jumpToNextPage measures the whole splash duration from it as the "total"
     * cost.
     */
    private long startTime;
    /**
     * Set by onPrepareLoginFinished; together with unityChecked it joins the two tracks.
     */
    private boolean loginPrepared = false;
    /**
     * Outcome of the login track: true sends the user to LoginActivity, false lets jumpToNextPage
     * register the verified user instead.
     */
    private boolean shouldLogin = false;
    /**
     * Taken from a successful auto-login and passed to handleUserRegister; it stays 0 when
     * auto-login is skipped or fails.
     */
    private int userType = 0;

    @Override
    public void applyStatusBarStyle() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logDebug("onConfigurationChanged");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any other setup, so the total cost includes layout inflation and every
        // network step.
        startTime = System.currentTimeMillis();
        StatusBarUtil.setFullScreen(this);
        setContentView(R.layout.activity_splash);
        progressLayout = findViewById(R.id.progress_layout);
        titleView = findViewById(R.id.title_view);
        progressBar = findViewById(R.id.progressBar);
        speedText = findViewById(R.id.speed_text);
        upgradeVersionText = findViewById(R.id.upgrade_version_text);
        versionText = findViewById(R.id.version_text);
        loadingDialog = new LoadingDialog(this);


        // A changed sandbox stops the launch here and the flow never starts; only with BOE enabled
        // does the user see a dialog that closes the app.
        if (HamletApplication.getInstance().isSandboxChanged()) {
            logError("isGSDKSandboxChanged");
            if (HamletEnvironment.isBoeEnabled()) {
                showEnvChanged();
            }
            return;
        }

        // 已完成接口验证的场景
        if (UserSession.isLoggedIn()) {
            // An existing MainActivity is not opened a second time; the splash screen finishes
            // either way.
            if (MainActivity.instance == null) {
                startActivity(new Intent(this, MainActivity.class));
            }
            logDebug("onCreate, user already verified, finish");
            finish();
            return;
        }

        logDebug("onCreate");
        checkNetworkAndStart();
    }


    private void checkNetworkAndStart() {
        // Each launch step is reported with its own event code; the second report tells a
        // connected start apart from an offline one.
        AppReporter.reportNativeAppLaunch(101, 0);
        // When there is no network, the dialog's only button re-runs this method, so the check
        // repeats until a connection exists. preLogin is reached only when the device is
        // connected.
        if (CommonUtil.isNetworkConnected()) {
            AppReporter.reportNativeAppLaunch(102, 1);
            preLogin();
        } else {
            AppReporter.reportNativeAppLaunch(102, 2);
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(getString(R.string.start_launch_failed));
            dialog.setShowLeftButton(false);
            dialog.setRightText(getString(R.string.retry_title));
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkNetworkAndStart();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logDebug("onDestroy");
        // Clearing the static listener stops UnityCallModule from calling into this destroyed
        // activity. An open loading dialog is dismissed so it does not outlive the activity's
        // window.
        UnityCallModule.setUnityUpgradeListener(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logDebug("onResume");
    }


    // Unity更新回调
    @Override
    public void onError(int errorCode, String errorMessage) {
        logDebug("onUpgradeError: error: " + errorCode + "message: " + errorMessage);
        // The error is reported before the finishing check, so it is recorded even when no dialog
        // can be shown; the retry button restarts the whole upgrade check.
        AppReporter.reportUnityAppLaunchError(140, errorCode, errorMessage);
        if (isFinishing()) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(getString(R.string.upgrade_error));
        dialog.setShowLeftButton(false);
        dialog.setRightText(getString(R.string.retry_title));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkUnityUpgrade();
            }
        });
        dialog.show();
    }

    @Override
    public void onDownloadProgress(double progress, int totalQuantity, int downloadQuantity, int downloadSpeed) {
        logDebug("onUpgradeProgress: progress: " + progress + "totalQuantity: " + totalQuantity + "downloadQuantity: " + downloadQuantity + "downloadSpeed: " + downloadSpeed);
        if (isFinishing()) {
            return;
        }
        // The progress area stays hidden until the first progress event reveals it.
        if (progressLayout.getVisibility() == View.GONE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        // Progress is multiplied by 100 and truncated, so 0.425 is shown as 42.
        progressBar.setProgress((int) (progress * 100));

        DecimalFormat fnum = new DecimalFormat("0.00");
        // Byte counts divided by 1e6 give decimal megabytes with two places: a speed of 2500000
        // shows as 2.50, and a total of 157286400 shows as 157.29.
        String speed = fnum.format(downloadSpeed / 1e6);
        String current = fnum.format(downloadQuantity / 1e6);
        String total = fnum.format(totalQuantity / 1e6);
        speedText.setText(speed + "MB/s （" + current + "MB/" + total + "MB）");
        upgradeVersionText.setText("V " + UnityUpgrader.localVersion + "  >>>  V " + UnityUpgrader.remoteVersion);
    }

    @Override
    public void onStatusChange(int status) {
        logDebug("onUnityUpgradeStatus: " + status);
        // Status 4 continues the launch as if no update were needed. Status 6 offers a retry of
        // the upgrade check. Status 3 first saves the version. Any other value is only logged.
        if (status == 4) {
            onUnityNoUpdate();
        } else if (status == 6) {
            if (isFinishing()) {
                return;
            }
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(getString(R.string.update_common_failure_desc));
            dialog.setShowLeftButton(false);
            dialog.setRightText(getString(R.string.retry_title));
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkUnityUpgrade();
                }
            });
            dialog.show();
        } else if (status == 3) {
            AppReporter.reportUnityAppLaunch(150);
            // The remote version is stored under the localVersion key, and commit writes it
            // synchronously before the flow moves on.
            SharedPreferences.Editor editor = PreferenceUtil.getCommonPreferences().edit();
            editor.putString("localVersion", UnityUpgrader.remoteVersion);
            editor.commit();
            onUnityNoUpdate();
        }
    }

    /**
     * 不需要更新unity，Settings & Unity & GSDK再次登陆 都通过后才进入主页，否则进入登录页
     */
    private void onUnityNoUpdate() {
        // Both the status callback and the upgrade check can reach this method, so this guard
        // keeps the jump from firing twice.
        if (unityChecked) {
            logDebug("onCheckNoNeedUpdateUnity already done before");
            return;
        }
        logDebug("onCheckNoNeedUpdateUnity, mLoginPrepared:" + loginPrepared);
        unityChecked = true;
        // If the login track has not finished yet, onPrepareLoginFinished calls jumpToNextPage
        // later, once it sees unityChecked.
        if (loginPrepared) {
            jumpToNextPage();
        }
    }


    /**
     * Called from the low-RAM branch and from DeviceInfoCallback, with the adjusted GiB figure as
     * memory. Confirming sends the typed email and memory as a device_intercept event and then
     * exits the app; the launch never continues from this dialog.
     */
    final void showDeviceIntercept(final double memory) {
        AppReporter.reportNativeAppLaunch(302, 2);
        if (isFinishing()) {
            return;
        }
        final SimpleInputDialog dialog = new SimpleInputDialog(this);
        dialog.setTitle(getString(R.string.low_memory_email_title));
        dialog.setMessage(getString(R.string.low_memory_content));
        dialog.setSubtitle(getString(R.string.low_memory_email_sub_title));
        dialog.setHint(getString(R.string.low_memory_email_hint));
        dialog.setConfirmText(getString(R.string.exit_confirm));
        dialog.setInputListener(new InputDialog.OnInputListener() {
            @Override
            public void onInput(View view, String input) {
                Map<String, Object> event = new HashMap<>();
                event.put("memory", memory);
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("email", input);
                event.put("user_info", userInfo);
                PageMonitor.getInstance().reportEvent("device_intercept", event);
                PageMonitor.flushAppLog();

                // The app log is flushed first. Dismissal and exit are deferred 300 ms on the main
                // handler, so the flush has been issued before the process ends.
                ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        CommonUtil.exitApp(SplashActivity.this);
                    }
                }, 300);
            }
        });
        dialog.show();
    }

    /**
     * Reached only from onCreate after a sandbox change; its single button exits the app.
     */
    private void showEnvChanged() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("检测到环境切换，请重新启动 Nimbrel");
        dialog.setShowLeftButton(false);
        dialog.setRightText("关闭应用");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtil.exitApp(SplashActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * 内存不足或图形等级为1时拦截设备，否则继续检查版本
     */
    private void checkRamAndGraphLevel() {
        AppReporter.reportNativeAppLaunch(301, 0);
        // 进行设备拦截校验
        int minRAMSize = ServerSettings.getInt("AndroidMinRAMSize", 2);
        // Total memory in GiB plus 0.5. A 3.6 GiB device gives 4.1 and passes a minimum of 2. A
        // 1.5 GiB device gives 2.0, which is not above 2, so it is intercepted.
        double selfRAMSize = ((double) MemoryUtil.getSystemMemoryInfo().totalMem)
                / (1024 * 1024 * 1024) + 0.5;
        HamletLogUtil.d(TAG, "minRAMSize: " + minRAMSize + ", selfRAMSize: " + selfRAMSize);
        // The comparison is strict, so a device whose adjusted size equals the minimum takes the
        // intercept branch.
        if (minRAMSize < selfRAMSize) {
            logDebug("start getGraphLevel");
            long startMs = System.currentTimeMillis();
            HamletApi.getGraphLevel(new GraphLevelCallback(this, startMs, selfRAMSize));
        } else {
            HamletLogUtil.d(TAG, "minRAMSize: " + minRAMSize + ", selfRAMSize: "
                    + selfRAMSize + ", minRAMSize - selfRAMSize: " + (minRAMSize - selfRAMSize));
            // The device id is fetched before intercepting so that it is stored when available;
            // success and failure both end in the intercept dialog.
            Rocket.getInstance().fetchDeviceInfo(5000, new GSDKDeviceInfoUpdateCallback() {
                @Override
                public void onSuccess(String deviceId, String extra) {
                    HamletApplication.deviceId = deviceId;
                    showDeviceIntercept(selfRAMSize);
                }

                @Override
                public void onFail(int errorId, String errorMessage) {
                    showDeviceIntercept(selfRAMSize);
                }
            });
        }
    }

    /**
     * Reached from GraphLevelCallback when the device is not intercepted. The listener is
     * registered here, before any upgrade can start, so progress and status events reach this
     * activity.
     */
    final void checkVersion() {
        AppReporter.reportNativeAppLaunch(302, 1);
        AppReporter.reportUnityAppLaunch(100);
        logDebug("start checkVersion");
        UnityCallModule.setUnityUpgradeListener(this);
        // A preLogin code equal to Constants.errCodeNeg7 shows the settings dialog instead of
        // checking for an update, so the Unity track does not reach onUnityNoUpdate from here.
        if (preLoginCode == Constants.errCodeNeg7) {
            AppReporter.reportUnityAppLaunch(110);
            CommonUtil.showSettingsDialog(this);
        } else {
            AppReporter.reportUnityAppLaunch(111);
            checkUnityUpgrade();
        }
    }

    private void preLogin() {
        final long startMs = System.currentTimeMillis();
        // Both outcomes store the code and continue the same way, so a failed pre-login never
        // blocks the launch; only its code can change what checkVersion does.
        HamletApi.preLogin(new ResultCallback<ServerInfo>() {
            @Override
            public void onSuccess(@Nullable ServerInfo data, int code, String msg) {
                reportCost("preLogin", startMs);
                logDebug("preLogin onSuccess");
                preLoginCode = code;
                onPreLoginDone();
            }

            @Override
            public void onFailure(@Nullable ServerInfo data, int code, String msg) {
                reportCost("preLogin", startMs);
                logDebug("preLogin onFailure, code:" + code + ", message:" + msg);
                preLoginCode = code;
                onPreLoginDone();
            }
        });
    }

    private void onPreLoginDone() {
        // Starts both tracks without waiting: requestSettings begins the settings, device and
        // Unity track, and prepareLogin begins the login track.
        requestSettings();
        prepareLogin();
    }


    final void reportCost(String processName, long startTime) {
        long cost = System.currentTimeMillis() - startTime;
        // Every call sends an app_launch_cost event. A step over 2000 ms is logged as an error
        // unless it is "total": a 2500 ms preLogin logs an error, while an 8000 ms total logs at
        // debug level.
        if (cost > 2000 && !TextUtils.equals(processName, "total")) {
            logError("cost:" + cost + ", process:" + processName);
        } else {
            logDebug("cost:" + cost + ", process:" + processName);
        }
        Map<String, Object> event = new HashMap<>();
        event.put("process_name", processName);
        event.put("process_cost", cost);
        PageMonitor.getInstance().reportEvent("app_launch_cost", event);
    }


    private void requestSettings() {
        logDebug("start requestSettings");
        final long startMs = System.currentTimeMillis();
        AppReporter.reportNativeAppLaunch(201, 0);
        ServerSettings.requestSettings(new ServerSettings.SettingsCallback() {
            @Override
            public void onSettingsLoaded() {
                // Outside BOE, a true reviewing flag in the AppStoreReview setting switches the
                // app to the REVIEW environment and points the IM client at that environment's API
                // host before the device checks run.
                if (!HamletEnvironment.isBoeEnabled()) {
                    JSONObject jsonConfig = ServerSettings.getJsonObject("AppStoreReview");
                    boolean reviewing = jsonConfig.optBoolean("reviewing");
                    if (reviewing) {
                        HamletLogUtil.d(TAG, "switchEnv to " + HamletEnvironment.Env.REVIEW);
                        HamletEnvironment.setEnv(HamletEnvironment.Env.REVIEW.toString());
                        IMClient.getInstance().setHttpHost(HamletEnvironment.currentEnv.getImApiUrl());
                    }
                }
                reportCost("requestSettings", startMs);
                AppReporter.reportNativeAppLaunch(202, 1);
                // Only settings that loaded lead on to the device checks, which read
                // AndroidMinRAMSize from them.
                checkRamAndGraphLevel();
            }

            @Override
            public void onSettingsFailed() {
                reportCost("requestSettings", startMs);
                AppReporter.reportNativeAppLaunch(202, 2);
                // Retry repeats only the settings request; the login track started in
                // onPreLoginDone carries on regardless.
                if (isFinishing()) {
                    return;
                }
                final MessageDialog dialog = new MessageDialog(SplashActivity.this);
                dialog.setMessage(getString(R.string.start_launch_failed));
                dialog.setShowLeftButton(false);
                dialog.setRightText(getString(R.string.retry_title));
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        requestSettings();
                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * 检测Unity热更
     */
    private void checkUnityUpgrade() {
        logDebug("start check unityUpgrade");
        AppReporter.reportUnityAppLaunch(120);
        final long startMs = System.currentTimeMillis();
        UnityUpgrader.checkUnityUpgrade(this, true, new UnityUpgrader.UpgradeCallback() {
            @Override
            public void onNeedUpgrade(boolean needUpgrade) {
                reportCost("unityUpgrade", startMs);
                logDebug("onNeedUnityUpgradeOrNot:" + needUpgrade);
                // When an upgrade is needed, this callback does nothing more; the upgrade then
                // reports through onDownloadProgress and onStatusChange.
                if (!needUpgrade) {
                    // The installed version is shown only on the no-update path.
                    versionText.setVisibility(View.VISIBLE);
                    versionText.setText("V " + UnityUpgrader.localVersion);
                    onUnityNoUpdate();
                }
            }

            @Override
            public void onError() {
                reportCost("unityUpgrade", startMs);
                logError("onGetSettingsFailed");
                if (isFinishing()) {
                    return;
                }
                final MessageDialog dialog = new MessageDialog(SplashActivity.this);
                dialog.setMessage(getString(R.string.start_launch_failed));
                dialog.setShowLeftButton(false);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        checkUnityUpgrade();
                    }
                });
                dialog.show();
            }

            @Override
            public void onCancel() {
                // Cancelling restarts the check at once, with no dialog.
                logDebug("onRetryUnityUpgrade");
                checkUnityUpgrade();
            }
        });
    }

    private void prepareLogin() {
        logDebug("start prepareLogin");
        // Without silent auto-login the user has to log in, so the login track ends at once with
        // shouldLogin true.
        if (!Rocket.getInstance().isCanAutoLoginNoUI()) {
            logDebug("can not auto login gsdk");
            onPrepareLoginFinished(true);
        } else {
            logDebug("start auto login gsdk");
            final long startMs = System.currentTimeMillis();
            Rocket.getInstance().autoLoginNoUI(new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(@Nullable UserInfoResult result) {
                    reportCost("gsdkAutoLogin", startMs);
                    // A null result is handled like a failure and sends the user to the login
                    // page.
                    if (result == null) {
                        logDebug("gsdk autoLogin success, result null");
                        onPrepareLoginFinished(true);
                        return;
                    }
                    logDebug("gsdk autoLogin success, start verifyUser");
                    String token =
                            result.data.getToken();
                    // The SDK token is kept in UserSession.sessionNote and then verified with the
                    // server; userType is saved for the later register step.
                    UserSession.sessionNote = token;
                    userType = result.data.getExtraData().getUserType();
                    final long verifyStartMs = System.currentTimeMillis();
                    UserManager.verifyUser(token, new UserManager.LoginCallback() {
                        @Override
                        public void onLoginComplete() {
                            logDebug("get user info success");
                            reportCost("verifyGetInfo", verifyStartMs);
                            // Only onLoginComplete lets the launch skip the login page; onVerified
                            // just logs.
                            onPrepareLoginFinished(false);
                        }

                        @Override
                        public void onVerified() {
                            logDebug("verifyUser success");
                        }

                        @Override
                        public void onFailure(int errCode, String message) {
                            reportCost("verifyGetInfo", verifyStartMs);
                            logError("verifyUser failed, code:" + errCode);
                            onPrepareLoginFinished(true);
                        }
                    });
                }

                @Override
                public void onFailed(@Nullable UserInfoResult loginResultData) {
                    reportCost("gsdkAutoLogin", startMs);
                    logError("gsdk autoLogin failed, result:" + loginResultData);
                    onPrepareLoginFinished(true);
                }
            });
        }
    }

    private void onPrepareLoginFinished(boolean shouldLogin) {
        logDebug("finishPrepareLogin, shouldLogin:" + shouldLogin + ", mJumpAllowed:" + unityChecked);
        // Records the login outcome and marks this track done. If the Unity track has already
        // finished, the jump happens now; otherwise onUnityNoUpdate triggers it.
        this.shouldLogin = shouldLogin;
        loginPrepared = true;
        if (unityChecked) {
            jumpToNextPage();
        }
    }

    private void jumpToNextPage() {
        logDebug("jump, mShouldLogin:" + shouldLogin);
        // The login path clears any pending push route before opening LoginActivity. Both paths
        // report the total cost, clear the upgrade listener and only then finish.
        if (shouldLogin) {
            PushManager.instance.clearPendingRoute();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            reportCost("total", startTime);
            UnityCallModule.setUnityUpgradeListener(null);
            finish();
        } else {
            final long startMs = System.currentTimeMillis();
            // The splash screen stays open until handleUserRegister calls onDone.
            UserManager.handleUserRegister(this, userType, new VoidCallback() {
                @Override
                public void onDone() {
                    reportCost("handleUserLogin", startMs);
                    reportCost("total", startTime);
                    UnityCallModule.setUnityUpgradeListener(null);
                    finish();
                }
            }, 3000);
        }
    }

    final void logDebug(String msg) {
        HamletLogUtil.d(TAG, sessionId + " " + msg);
    }

    final void logError(String msg) {
        HamletLogUtil.e(TAG, sessionId + " " + msg);
    }
}
