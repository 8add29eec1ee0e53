/*
 * Runs the login screen: on creation it builds the login buttons from the server-configured
 * "AndroidLoginType" list, then calls HamletApi.preLogin with the loading dialog shown. A tap on
 * an option goes through handleLoginChoice. If the last server check found maintenance, that check
 * is repeated first. Otherwise phone/mail login opens PhoneMailLoginActivity and any other type
 * runs Rocket.authLogin and then UserManager.verifyUser with the returned token. When the
 * "agegate" setting is on and the age gate has not been passed, AgeGateActivity is started with
 * the login type as request code, and onActivityResult resumes the same path. Shared fields track
 * register/login mode, server availability, the token and a one-shot login-duration report.
 */
package com.jalrofen.together.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.ttgame.module.compliance.api.agegate.AgeGateResult;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateResultCallback;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.AppReporter;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.model.ServerInfo;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.settings.ServerSettings;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PreferenceUtil;
import com.jalrofen.together.util.RepeatClickGuard;
import com.jalrofen.together.util.StatusBarUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.view.dialog.LoadingDialog;
import com.jalrofen.together.view.dialog.MessageDialog;
import com.jalrofen.together.webview.HamletWebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Only one instance is expected at a time: onCreate stores itself in currentInstance and onDestroy
 * clears it.
 */
public class LoginActivity extends UnityAliveActivity {
    private static final String TAG8 = CommonUtil.addAppPrefix("LoginActivity");
    /**
     * Static, so other code can reach the live screen. It is null before onCreate and after
     * onDestroy.
     */
    public static LoginActivity currentInstance;
    private TextView titleText;
    private View moreOptionsView;
    private View layoutAnchorView;
    private TextView agreementLinkText;
    private View phoneMailLoginButton;
    private View platform6LoginButton;
    private View platform5LoginButton;
    private View platform8LoginButton;
    private View platform15LoginButton;
    private LinearLayout loginOptionContainer;
    private TextView agreementText;
    LoadingDialog loadingDialog;

    private BroadcastReceiver deviceInfoReceiver = null;
    /**
     * Chooses between the register and login wording, and is passed on as "intent_is_register" to
     * PhoneMailLoginActivity.
     */
    private boolean isRegisterMode = false;
    /**
     * loginOptionViews, loginOptionIcons and loginOptionViewTypes are filled together in
     * setupLoginOptions in the fixed order 0, 6, 5, 8, 15, so one index names the same option in
     * all three lists.
     */
    private ArrayList<View> loginOptionViews = new ArrayList();
    /**
     * Login types requested by server settings, or the five defaults. It is used only for
     * contains() checks, so duplicates or unknown values add no buttons.
     */
    private ArrayList<Integer> loginOptionTypes = new ArrayList();
    private ArrayList<Integer> loginOptionIcons = new ArrayList();
    private ArrayList<Integer> loginOptionViewTypes = new ArrayList();
    /**
     * Length of the configured array, not of loginOptionViews. It stays 0 when the default list is
     * used, and can differ from the button count when the config holds unknown or repeated types.
     */
    private int loginOptionCount = 0;
    /**
     * Cleared after the first focus change so the overflow row is built only once.
     */
    private boolean needsLayoutCheck = true;
    /**
     * Starts true, so a tap before preLogin answers goes straight to login. It becomes false only
     * on the errCodeNeg1001 failure.
     */
    private boolean serverAvailable = true;
    /**
     * Filled from a successful authLogin and read later by verifyUserLogin, which may run after
     * the age gate activity returns.
     */
    private String userToken = "";
    /**
     * Set only when preLogin succeeds or fails with an ordinary code. While it is still 0, the
     * duration reports measure from the epoch.
     */
    private long lastCheckTime;
    /**
     * Ensures the login duration is reported once: with 1 on the first login tap, or with 2 from
     * onDestroy if no tap happened.
     */
    private boolean loginTimeReported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HamletLogUtil.i(TAG8, "onCreate");
        this.setContentView(R.layout.activity_login);
        // currentInstance is static, so this assignment through this sets the shared field.
        this.currentInstance = this;
        this.titleText = (TextView)this.findViewById(R.id.tv_title);
        this.moreOptionsView = this.findViewById(R.id.v_more_logins);
        this.layoutAnchorView = this.findViewById(R.id.ll_bottom);
        this.agreementLinkText = (TextView)this.findViewById(R.id.tv_have_account);
        this.phoneMailLoginButton = this.findViewById(R.id.iv_phone_mail);
        this.platform6LoginButton = this.findViewById(R.id.iv_platform6);
        this.platform5LoginButton = this.findViewById(R.id.iv_platform5);
        this.platform8LoginButton = this.findViewById(R.id.iv_platform8);
        this.platform15LoginButton = this.findViewById(R.id.iv_platform15);
        this.loginOptionContainer = (LinearLayout)this.findViewById(R.id.ll_login_options);
        this.agreementText = (TextView)this.findViewById(R.id.tv_agreement);
        // The help button routes natively to "supportCenter" with location 2.
        this.findViewById(R.id.iv_help).setOnClickListener(view -> {
            Map<String, Object> params = new HashMap();
            params.put("location", 2);
            new MethodRoute("supportCenter", params).handle(CallType.NATIVE, null);
        });
        // Must run after the buttons are looked up, because it hides unused ones. It must also run
        // before the first focus change, which reads the lists it fills.
        this.setupLoginOptions();
        // Created before checkServerMaintenance below, which shows this dialog immediately.
        this.loadingDialog = new LoadingDialog(this);
        this.registerDeviceInfoReceiver();
        SharedPreferences preferences = PreferenceUtil.getCommonPreferences();
        // Defaults to true, so only the first launch opens in register mode. The flag is then
        // written as false, and later launches open in login mode.
        this.isRegisterMode = preferences.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = preferences.edit();
        if(this.isRegisterMode) {
            editor.putBoolean("isFirstRun", false);
            editor.apply();
            this.showRegisterMode();
        } else {
            this.showLoginMode();
        }

        this.setupAgreementLinks();
        // Each button passes its own login type. RepeatClickGuard drops a repeated click on the
        // same view id.
        this.phoneMailLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!RepeatClickGuard.isRepeat(view.getId())) {
                    LoginActivity.this.handleLoginChoice(0);
                }

            }
        });
        this.platform6LoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!RepeatClickGuard.isRepeat(view.getId())) {
                    LoginActivity.this.handleLoginChoice(6);
                }

            }
        });
        this.platform5LoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!RepeatClickGuard.isRepeat(view.getId())) {
                    LoginActivity.this.handleLoginChoice(5);
                }

            }
        });
        this.platform8LoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!RepeatClickGuard.isRepeat(view.getId())) {
                    LoginActivity.this.handleLoginChoice(8);
                }

            }
        });
        this.platform15LoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!RepeatClickGuard.isRepeat(view.getId())) {
                    LoginActivity.this.handleLoginChoice(15);
                }

            }
        });
        CommonUtil.passPolicyUpdate();
        // -1 means the check is not tied to a login tap, so onSuccess does not start a login.
        this.checkServerMaintenance(-1);
        this.setupDebugLongPress();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HamletLogUtil.i(TAG8, "onNewIntent");
        // Forwards the new intent to the Rocket SDK, which may be waiting for a callback from an
        // external login.
        Rocket.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed age gate screen only logs and stops the login.
        if(resultCode != RESULT_OK) {
            HamletLogUtil.i(TAG8, "onActivityResult abort, resultCode:" + resultCode);
        } else {
            // The request code is the login type given to startActivityForResult in checkAgeGate.
            // Only 0, 5, 6, 8 and 15 are handled, and a null data intent is ignored.
            boolean passed;
            if(data != null) {
                // Phone/mail login has no token yet, so passing the gate opens
                // PhoneMailLoginActivity. The other types already hold userToken from authLogin
                // and go to verification.
                if(requestCode == 0) {
                    passed = data.getBooleanExtra("intent_age_gate_result", false);
                    HamletLogUtil.i(TAG8, "onActivityResult, ageGate:" + passed);
                    if(passed) {
                        Intent loginIntent = new Intent(this, PhoneMailLoginActivity.class);
                        loginIntent.putExtra("intent_is_register", this.isRegisterMode);
                        this.startActivity(loginIntent);
                    }
                } else if(requestCode == 6) {
                    passed = data.getBooleanExtra("intent_age_gate_result", false);
                    HamletLogUtil.i(TAG8, "onActivityResult, ageGate:" + passed);
                    if(passed) {
                        this.verifyUserLogin(6);
                    }
                } else if(requestCode == 5) {
                    passed = data.getBooleanExtra("intent_age_gate_result", false);
                    HamletLogUtil.i(TAG8, "onActivityResult, ageGate:" + passed);
                    if(passed) {
                        this.verifyUserLogin(5);
                    }
                } else if(requestCode == 8) {
                    passed = data.getBooleanExtra("intent_age_gate_result", false);
                    HamletLogUtil.i(TAG8, "onActivityResult, ageGate:" + passed);
                    if(passed) {
                        this.verifyUserLogin(8);
                    }
                } else if(requestCode == 15) {
                    passed = data.getBooleanExtra("intent_age_gate_result", false);
                    HamletLogUtil.i(TAG8, "onActivityResult, ageGate:" + passed);
                    if(passed) {
                        this.verifyUserLogin(15);
                    }
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HamletLogUtil.i(TAG8, "onRequestPermissionsResult");
        // Permission results are handed to the SDK's IRocketApi component, which may have made the
        // request.
        Rocket.getInstance().getComponent(IRocketApi.class).dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On first focus, login options that don't fit between title and anchor move to the overflow row
        if(this.needsLayoutCheck) {
            int[] titleLocation = new int[2];
            this.titleText.getLocationOnScreen(titleLocation);
            int titleTop = CommonUtil.pxToDp(this, titleLocation[1]);
            int[] anchorLocation = new int[2];
            this.layoutAnchorView.getLocationOnScreen(anchorLocation);
            int availableHeight = CommonUtil.pxToDp(this, anchorLocation[1]);
            // Worked example: title top at 100 dp and anchor at 700 dp give 700 - 100 - 46 = 554.
            // 554 / 57 = 9, so 10 configured options overflow. Then 554 - 115 = 439, and 439 / 57
            // = 7, so options from index 7 onward move to the overflow row.
            availableHeight = availableHeight - titleTop - 46;
            if(availableHeight / 57 < this.loginOptionCount) {
                this.moreOptionsView.setVisibility(View.VISIBLE);
                availableHeight -= 115;
                // Clamped so a negative height hides every option starting from index 0.
                int firstHidden = Math.max(availableHeight / 57, 0);

                // The same index reads loginOptionViews, loginOptionIcons and loginOptionViewTypes, so
                // the three lists must stay aligned.
                for(int index = firstHidden; index < this.loginOptionViews.size(); ++index) {
                    this.loginOptionViews.get(index).setVisibility(View.GONE);
                    View itemView = LayoutInflater.from(this).inflate(R.layout.layout_more_login_icon_item, this.loginOptionContainer, false);
                    ImageView iconView = (ImageView)itemView.findViewById(R.id.iv_more_logins);
                    iconView.setImageResource(this.loginOptionIcons.get(index).intValue());
                    // Only the first overflow icon has no left margin. Each later one gets 20 dp
                    // of spacing.
                    if(index != firstHidden) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(CommonUtil.dpToPxInContext(this, 20.0F), 0, 0, 0);
                        itemView.setLayoutParams(params);
                    }

                    this.loginOptionContainer.addView(itemView);
                    // Copied into a final local so the click listener reads the option for this
                    // pass, not the loop counter.
                    final int optionIndex = index;
                    iconView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if(!RepeatClickGuard.isRepeat(view.getId())) {
                                LoginActivity.this.handleLoginChoice(LoginActivity.this.loginOptionViewTypes.get(optionIndex).intValue());
                            }

                        }
                    });
                }
            }

            // Set after the first focus, even when nothing overflowed, so later focus changes
            // never add icons again.
            this.needsLayoutCheck = false;
        }

    }

    /**
     * Registers only once. It listens on the local broadcast manager for the device info update
     * action and only logs the new device id.
     */
    private void registerDeviceInfoReceiver() {
        if(this.deviceInfoReceiver == null) {
            this.deviceInfoReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String deviceId = Rocket.getInstance().getDeviceID(context);
                    HamletLogUtil.d(LoginActivity.TAG8, "deviceInfoUpdateReceiver onReceive, did: " + deviceId);
                }
            };
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("GSDK_deviceInfo_update_notification");
            manager.registerReceiver(this.deviceInfoReceiver, filter);
        }

    }

    /**
     * loginType is the option to resume after a successful check, or -1 when there is none. The
     * loading dialog shown here is dismissed on every callback path.
     */
    private void checkServerMaintenance(final int loginType) {
        this.loadingDialog.show();
        AppReporter.reportLoginServiceCheck(0);
        HamletApi.preLogin(new ResultCallback<ServerInfo>() {
            public void onFailure(@Nullable ServerInfo info, int code, String message) {
                LoginActivity.this.loadingDialog.dismiss();
                HamletLogUtil.e(LoginActivity.TAG8, "checkServerMaintain onFailure, code:" + code + ", message:" + message);
                // errCodeNeg7 only opens the settings dialog and leaves serverAvailable unchanged.
                if(code == Constants.errCodeNeg7) {
                    CommonUtil.showSettingsDialog(LoginActivity.this);
                } else if(code == Constants.errCodeNeg1001) {
                    AppReporter.reportLoginServiceCheck(2);
                    LoginActivity.this.serverAvailable = false;
                    final MessageDialog dialog = new MessageDialog(LoginActivity.this);
                    // A null server message is replaced by an empty string before it goes to the
                    // dialog.
                    if(message == null) {
                        message = "";
                    }

                    dialog.setMessage(message);
                    dialog.setShowLeftButton(false);
                    dialog.setRightText(LoginActivity.this.getString(R.string.got_it));
                    dialog.setPositiveListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Any other failure code still counts the server as available and restarts the
                    // duration clock. Unlike onSuccess, it does not resume the pending login.
                    AppReporter.reportLoginServiceCheck(1);
                    LoginActivity.this.lastCheckTime = System.currentTimeMillis();
                    LoginActivity.this.serverAvailable = true;
                }

            }

            public void onSuccess(@Nullable ServerInfo info, int code, String message) {
                LoginActivity.this.loadingDialog.dismiss();
                HamletLogUtil.d(LoginActivity.TAG8, "checkServerMaintain onSuccess, code:" + code + ", message:" + message);
                AppReporter.reportLoginServiceCheck(1);
                LoginActivity.this.lastCheckTime = System.currentTimeMillis();
                LoginActivity.this.serverAvailable = true;
                // Resumes the tapped option through handleLoginChoice. serverAvailable is now
                // true, so this does not loop back here.
                if(loginType != -1) {
                    LoginActivity.this.handleLoginChoice(loginType);
                }

            }
        });
    }

    /**
     * Reports the tap first, then dispatches. With the server available, 0 goes to phone/mail
     * login, -1 does nothing, and any other type goes to loginWithPlatform. With the server
     * unavailable, the server check is rerun.
     */
    private void handleLoginChoice(int loginType) {
        AppReporter.reportLoginStartClick(loginType);
        // The flag is set just after this, so only the first tap reports the time since the last
        // server check, in seconds.
        if(!this.loginTimeReported) {
            AppReporter.reportLoginDuration(1, (float)(System.currentTimeMillis() - this.lastCheckTime) / 1000.0F);
        }

        this.loginTimeReported = true;
        if(this.serverAvailable) {
            if(loginType != -1) {
                if(loginType == 0) {
                    // The age gate is checked before phone/mail login only when the setting is on
                    // and the SDK reports it has not been passed.
                    if(this.isAgeGateRequired() && !Rocket.getInstance().queryAgeGateStatus()) {
                        this.checkAgeGate(loginType);
                    } else {
                        Intent intent = new Intent(this, PhoneMailLoginActivity.class);
                        intent.putExtra("intent_is_register", this.isRegisterMode);
                        this.startActivity(intent);
                    }
                } else {
                    this.loginWithPlatform(loginType);
                }
            }
        } else {
            // The tapped type is carried into the check, so a successful check continues this same
            // login.
            this.checkServerMaintenance(loginType);
        }

    }

    /**
     * Platform login first obtains a token from Rocket.authLogin. On failure it shows a generic
     * error toast.
     */
    private void loginWithPlatform(final int loginType) {
        this.loadingDialog.show();
        Rocket.getInstance().authLogin(this, loginType, new IAccountCallback<UserInfoResult>() {
            public void onFailed(@Nullable UserInfoResult result) {
                if(result != null) {
                    HamletLogUtil.e(LoginActivity.TAG8, "authLogin failed, result:" + result.toString());
                }

                LoginActivity.this.loadingDialog.dismiss();
                ToastUtil.showErrorToast(LoginActivity.this);
            }

            public void onSuccess(@Nullable UserInfoResult result) {
                HamletLogUtil.d(LoginActivity.TAG8, "authLogin success");
                LoginActivity.this.loadingDialog.dismiss();
                if(result != null) {
                    // Kept in a field because the age gate detour finishes in onActivityResult,
                    // which has no access to this result.
                    LoginActivity.this.userToken = result.data.getToken();
                    // The age gate runs after authentication for platform logins, but before any
                    // screen for phone/mail.
                    if(LoginActivity.this.isAgeGateRequired() && !Rocket.getInstance().queryAgeGateStatus()) {
                        LoginActivity.this.checkAgeGate(loginType);
                    } else {
                        LoginActivity.this.verifyUserLogin(loginType);
                    }
                }

            }
        });
    }

    /**
     * Publishes the token as UserSession.sessionNote and passes it to UserManager.verifyUser. The
     * loading dialog shown here stays up until login handling finishes or verification fails.
     */
    private void verifyUserLogin(final int loginType) {
        this.loadingDialog.show();
        UserSession.sessionNote = this.userToken;
        UserManager.verifyUser(UserSession.sessionNote, new UserManager.LoginCallback() {
            public void onLoginComplete() {
                HamletLogUtil.d(LoginActivity.TAG8, "get user info success");
                UserManager.handleUserLogin(LoginActivity.this, loginType, new VoidCallback() {
                    public void onDone() {
                        LoginActivity.this.loadingDialog.dismiss();
                    }
                });
            }

            // Only logs. The dialog is dismissed later by onLoginComplete or onFailure.
            public void onVerified() {
                HamletLogUtil.d(LoginActivity.TAG8, "verifyUser success");
            }

            public void onFailure(int code, String message) {
                HamletLogUtil.e(LoginActivity.TAG8, "verifyUser failed, code:" + code);
                LoginActivity.this.loadingDialog.dismiss();
                // A failure with code 0 only closes the dialog. Any other code shows the server
                // message as a short toast.
                if(code != 0) {
                    ToastUtil.showToastWithDuration(LoginActivity.this.getApplicationContext(), message, android.widget.Toast.LENGTH_SHORT);
                }

            }
        });
    }

    /**
     * Turns the two linked phrases inside the access agreement text into clickable spans that open
     * the agreement and privacy pages in the web view.
     */
    private void setupAgreementLinks() {
        String text = this.getString(R.string.access_agreement);
        int agreementStart = text.indexOf(this.getString(R.string.user_service_agreement));
        final int agreementEnd = this.getString(R.string.user_service_agreement).length() + agreementStart;
        int privacyStart = text.indexOf(this.getString(R.string.privacy_policy_1));
        int privacyEnd = this.getString(R.string.privacy_policy_1).length() + privacyStart;
        SpannableString spannable = new SpannableString(text);
        // indexOf returns -1 when a phrase is not in the text. The span is then skipped, so the
        // ignored end value (length - 1) is never used.
        if(agreementStart >= 0) {
            spannable.setSpan(new CommonUtil.LinkSpan() {
                public void onClick(View view) {
                    HamletWebViewFragment.launchPage(HamletEnvironment.UrlConfig.userAgreementUrl(), true, null);
                }
            }, agreementStart, agreementEnd, 34);
        }

        if(privacyStart >= 0) {
            spannable.setSpan(new CommonUtil.LinkSpan() {
                public void onClick(View view) {
                    HamletWebViewFragment.launchPage(HamletEnvironment.UrlConfig.privacyPolicyUrl(), true, null);
                }
            }, privacyStart, privacyEnd, 34);
        }

        // LinkMovementMethod is needed for the spans to receive clicks.
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        this.agreementText.setHighlightColor(this.getResources().getColor(17170445));
        this.agreementText.setText(spannable);
    }

    /**
     * Reads the "use" flag of the "agegate" settings object. optBoolean returns false when the key
     * is absent, so the gate is skipped by default.
     */
    private boolean isAgeGateRequired() {
        return ServerSettings.getJsonObject("agegate").optBoolean("use");
    }

    /**
     * Asks the SDK whether an age gate applies. During a cooling period it shows a one-button
     * message and stops. Otherwise it opens AgeGateActivity with the limit age, using loginType as
     * the request code.
     */
    private void checkAgeGate(final int loginType) {
        this.loadingDialog.show();
        AppReporter.reportAgeGateFlow(100);
        Rocket.getInstance().getComponent(IAgeGateService.class).judgeAgeGate(new IAgeGateResultCallback<AgeGateResult>() {
            public void onFailed(@Nullable AgeGateResult result) {
                LoginActivity.this.loadingDialog.dismiss();
                AppReporter.reportAgeGateFlow(103);
                ToastUtil.showErrorToast(LoginActivity.this);
            }

            public void onSuccess(@Nullable AgeGateResult result) {
                LoginActivity.this.loadingDialog.dismiss();
                if(result != null) {
                    // A null result only closes the loading dialog, so the login stops without a
                    // message.
                    if(result.isInCoolingPeriod()) {
                        AppReporter.reportAgeGateFlow(101);
                        final MessageDialog dialog = new MessageDialog(LoginActivity.this);
                        dialog.setMessage(LoginActivity.this.getString(R.string.age_limit_cool_tips));
                        dialog.setShowLeftButton(false);
                        dialog.setRightText(LoginActivity.this.getString(R.string.dialog_positive));
                        dialog.setPositiveListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        AppReporter.reportAgeGateFlow(102);
                        Intent intent = new Intent(LoginActivity.this, AgeGateActivity.class);
                        intent.putExtra("intent_limit_age", result.getLimitAge());
                        // Using the login type as the request code lets onActivityResult tell
                        // which login to resume.
                        LoginActivity.this.startActivityForResult(intent, loginType);
                    }
                }

            }
        });
    }

    /**
     * Falls back to types 0, 6, 5, 8 and 15 when the settings array is empty. Each known type then
     * adds its view, icon and type to the parallel lists, and each unlisted button is hidden.
     */
    private void setupLoginOptions() {
        JSONArray configuredTypes = ServerSettings.getJsonArray("AndroidLoginType");
        // Entries are read with optInt, so a non-numeric entry becomes 0 and enables the
        // phone/mail button.
        this.loginOptionCount = configuredTypes.length();
        int index;
        if(this.loginOptionCount == 0) {
            this.loginOptionTypes.add(Integer.valueOf(0));
            this.loginOptionTypes.add(Integer.valueOf(6));
            this.loginOptionTypes.add(Integer.valueOf(5));
            this.loginOptionTypes.add(Integer.valueOf(8));
            this.loginOptionTypes.add(Integer.valueOf(15));
        } else {
            for(index = 0; index < this.loginOptionCount; ++index) {
                this.loginOptionTypes.add(Integer.valueOf(configuredTypes.optInt(index)));
            }
        }

        // The checks run in a fixed order, so list order follows this code rather than the
        // configured order.
        if(this.loginOptionTypes.contains(Integer.valueOf(0))) {
            this.loginOptionViews.add(this.phoneMailLoginButton);
            this.loginOptionIcons.add(Integer.valueOf(R.drawable.login_phone_mail));
            this.loginOptionViewTypes.add(Integer.valueOf(0));
        } else {
            this.phoneMailLoginButton.setVisibility(View.GONE);
        }

        if(this.loginOptionTypes.contains(Integer.valueOf(6))) {
            this.loginOptionViews.add(this.platform6LoginButton);
            this.loginOptionIcons.add(Integer.valueOf(R.drawable.login_vk));
            this.loginOptionViewTypes.add(Integer.valueOf(6));
        } else {
            this.platform6LoginButton.setVisibility(View.GONE);
        }

        if(this.loginOptionTypes.contains(Integer.valueOf(5))) {
            this.loginOptionViews.add(this.platform5LoginButton);
            this.loginOptionIcons.add(Integer.valueOf(R.drawable.login_facebook));
            this.loginOptionViewTypes.add(Integer.valueOf(5));
        } else {
            this.platform5LoginButton.setVisibility(View.GONE);
        }

        if(this.loginOptionTypes.contains(Integer.valueOf(8))) {
            this.loginOptionViews.add(this.platform8LoginButton);
            this.loginOptionIcons.add(Integer.valueOf(R.drawable.login_google));
            this.loginOptionViewTypes.add(Integer.valueOf(8));
        } else {
            this.platform8LoginButton.setVisibility(View.GONE);
        }

        if(this.loginOptionTypes.contains(Integer.valueOf(15))) {
            this.loginOptionViews.add(this.platform15LoginButton);
            this.loginOptionIcons.add(Integer.valueOf(R.drawable.login_twitter));
            this.loginOptionViewTypes.add(Integer.valueOf(15));
        } else {
            this.platform15LoginButton.setVisibility(View.GONE);
        }

    }

    /**
     * A long press on the logo opens the JS debug page. Returning true consumes the long press.
     */
    private void setupDebugLongPress() {
        this.findViewById(R.id.iv_ps_logo).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                HamletWebViewFragment.openJsDebugPage();
                return true;
            }
        });
    }

    /**
     * Shows the register title and a line whose do_login phrase links to showLoginMode. The two
     * mode methods link to each other, so the text toggles.
     */
    private void showRegisterMode() {
        this.isRegisterMode = true;
        String text = this.getString(R.string.already_have_account);
        // If the phrase is missing from the text, no span is added and the line shows no link.
        int linkStart = text.indexOf(this.getString(R.string.do_login));
        final int linkEnd = this.getString(R.string.do_login).length() + linkStart;
        SpannableString spannable = new SpannableString(text);
        if(linkStart >= 0) {
            spannable.setSpan(new CommonUtil.LinkSpan() {
                public void onClick(View view) {
                    LoginActivity.this.showLoginMode();
                }
            }, linkStart, linkEnd, 34);
        }

        this.agreementLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        this.agreementLinkText.setHighlightColor(this.getResources().getColor(17170445));
        this.agreementLinkText.setText(spannable);
        this.titleText.setText(R.string.register_present_order);
    }

    /**
     * Mirrors showRegisterMode. It clears isRegisterMode, so PhoneMailLoginActivity opens in login
     * mode, and links the register phrase in login_tips back to showRegisterMode.
     */
    private void showLoginMode() {
        this.isRegisterMode = false;
        String text = this.getString(R.string.login_tips);
        int linkStart = text.indexOf(this.getString(R.string.register_present_order));
        final int linkEnd = this.getString(R.string.register_present_order).length() + linkStart;
        SpannableString spannable = new SpannableString(text);
        if(linkStart >= 0) {
            spannable.setSpan(new CommonUtil.LinkSpan() {
                public void onClick(View view) {
                    LoginActivity.this.showRegisterMode();
                }
            }, linkStart, linkEnd, 34);
        }

        this.agreementLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        this.agreementLinkText.setHighlightColor(this.getResources().getColor(17170445));
        this.agreementLinkText.setText(spannable);
        this.titleText.setText(R.string.do_login);
    }

    @Override
    public void applyStatusBarStyle() {
        // Overrides the base activity's status bar hook to make the status bar transparent over
        // this screen.
        StatusBarUtil.setTransparentStatusBar(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HamletLogUtil.i(TAG8, "onDestroy");
        this.unregisterDeviceInfoReceiver();
        this.currentInstance = null;
        // Reports with 2 only when no login option was ever tapped, so each screen reports the
        // duration once.
        if(!this.loginTimeReported) {
            AppReporter.reportLoginDuration(2, (float)(System.currentTimeMillis() - this.lastCheckTime) / 1000.0F);
        }

        // Called last, so the duration report above is included in the flush.
        PageMonitor.flushAppLog();
    }

    /**
     * Does nothing if the receiver was never registered, and leaves the field set after
     * unregistering.
     */
    private void unregisterDeviceInfoReceiver() {
        if(this.deviceInfoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.deviceInfoReceiver);
        }

    }
}
