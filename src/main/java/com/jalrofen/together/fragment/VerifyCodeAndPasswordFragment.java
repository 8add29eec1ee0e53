/*
 * Lets the user enter a verification code sent to a phone number or mail address together with a
 * new password, then either registers and logs in a mail account or changes the password. launch
 * packs the target, code length, channel and scene into fragment arguments, and onViewCreated
 * reads them back, binds the views, installs two text watchers that decide whether submit is
 * enabled, and starts a 60-second resend countdown. All clicks go through onClick: resend asks the
 * Rocket singleton for a new code and restarts the countdown, while submit runs either the
 * register, login and verify chain or a password change. On success it closes this screen and
 * earlier screens of the flow. The four boolean flags are shared by both watchers so each can
 * recompute the submit state from the other's last result.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.jalrofen.together.activity.PhoneMailLoginActivity;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * One onClick method serves every clickable view registered in onViewCreated, dispatching on the
 * view id.
 */
public class VerifyCodeAndPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag passed through CommonUtil.addAppPrefix and used for every HamletLogUtil call in this
     * class.
     */
    private static final String TAG28 = CommonUtil.addAppPrefix("VerifyCodeAndPasswordFragment");

    /**
     * Created in onViewCreated and shown when submit is pressed; the failure callbacks and the
     * completed login path dismiss it.
     */
    LoadingDialog loadingDialog;
    private ImageView backButton;
    private TextView titleText;
    private TextView subtitleText;
    private EditText codeInput;
    private TextView resendButton;
    private View passwordLayout;
    private TextView tipText;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private ImageView lengthIndicator;
    private ImageView charIndicator;
    private TextView submitButton;
    private View errorLayout;
    private TextView errorText;
    private ImageView clearButton;
    /**
     * Defaults to 6 and is replaced by the argument when present; it is used only as the N value
     * in the title text.
     */
    private int codeCount = 6;
    /**
     * The phone number or mail address the code was sent to; it is used for resend, register,
     * login and password change, and shown in the subtitle.
     */
    private String target;
    /**
     * Compared against "intent_phone" and "intent_mail" to choose the SMS or mail request and the
     * user type for a password change.
     */
    private String phoneOrMail;
    /**
     * Compared against the register, forgot and reset scene strings to pick the submit path and
     * the screens closed afterwards; launch always supplies it.
     */
    private String scene;
    /**
     * Built in onViewCreated and set back to null in onDestroy, so a later startCountDown call
     * does nothing.
     */
    private CountDownTimer countDownTimer;
    private int countDownSeconds = 60;
    private boolean passwordVisible = false;

    /**
     * All four flags start true, so submit stays disabled until the code watcher sees text and the
     * password watcher sees a valid password.
     */
    private boolean inputEmpty = true;
    private boolean formInvalid = true;
    private boolean lengthInvalid = true;
    private boolean charsInvalid = true;

    /**
     * Every value goes into the Bundle under the same keys that onViewCreated reads, so the two
     * key sets must stay in step.
     */
    public static void launch(Context context, String target, int codeCount, String phoneOrMail, String scene) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_target", target);
        bundle.putInt("intent_code_count", codeCount);
        bundle.putString("intent_phone_or_mail", phoneOrMail);
        bundle.putString("intent_scene", scene);
        FragmentShellProxy.startInContext(context, VerifyCodeAndPasswordFragment.class, bundle, true, false);
    }

    /**
     * The null guard covers calls that arrive after onDestroy has cleared the timer, such as a
     * late resend success callback.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            return;
        }

        // start() runs the timer from the full duration again, and the label is set to the full
        // count at once rather than waiting for the first tick.
        countDownTimer.start();
        updateResendText(countDownSeconds);
    }

    /**
     * A positive value shows the formatted seconds in gray and blocks clicks; zero or less
     * restores the plain resend label in blue and allows clicks. For example, a tick with 59400 ms
     * left arrives here as 59, while onFinish passes 0.
     */
    private void updateResendText(long seconds) {
        if (seconds > 0) {
            HashMap<String, Object> fmtParams = new HashMap<>();
            fmtParams.put("num", seconds);
            resendButton.setText(StarlingUtil.getFragmentStringWithArgs(this, R.string.account_verify_code_resend_with_second_format, fmtParams));
            resendButton.setTextColor(getResources().getColor(R.color.colorGray));
            resendButton.setClickable(false);
        } else {
            resendButton.setText(getString(R.string.account_verify_code_resend));
            resendButton.setTextColor(getResources().getColor(R.color.defCommonBlueColor));
            resendButton.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hands off to the "supportCenter" route with location 2, called as a native call with no
        // callback.
        if (id == R.id.iv_help) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("location", 2);
            MethodRoute methodRoute = new MethodRoute("supportCenter", params);
            methodRoute.handle(CallType.NATIVE, null);
        } else if (id == R.id.iv_back) {
            // When FragmentNavigator.isInUnityActivity is true, the fragment is popped with
            // NavigationUtil; otherwise the whole host activity is finished.
            if (FragmentNavigator.isInUnityActivity(this)) {
                NavigationUtil.goBack(this);
            } else {
                getActivity().finish();
            }
        } else if (id == R.id.tv_resend) {
            // Any earlier error is hidden before the new request, so only the result of this
            // request is shown.
            errorLayout.setVisibility(View.GONE);
            if (phoneOrMail.equals("intent_phone")) {
                // An SMS code is requested with type 3; on failure the SDK message goes into the
                // error area, and on success the countdown restarts, which blocks resend again for
                // 60 seconds.
                Rocket.getInstance().getSMSCode(getActivity(), target, 3, new ICallback<GSDKError>() {
                    @Override
                    public void onFailed(GSDKError gsdkError) {
                        HamletLogUtil.e(TAG28, "getSMSCode onFailed, gsdkError:" + gsdkError);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(gsdkError.getMessage());
                    }

                    @Override
                    public void onSuccess(GSDKError gsdkError) {
                        HamletLogUtil.i(TAG28, "getSMSCode onSuccess, result:" + gsdkError);
                        startCountDown();
                    }
                });
            } else if (phoneOrMail.equals("intent_mail")) {
                // A mail code uses type 1 in the mail register scene and type 4 in every other
                // scene.
                int type = 1;
                if (!scene.equals("intent_scene_mail_register")) {
                    type = 4;
                }
                Rocket.getInstance().getEmailCode(getActivity(), target, type, new IAccountCallback<GSDKError>() {
                    @Override
                    public void onFailed(@Nullable GSDKError error) {
                        HamletLogUtil.e(TAG28, "getEmailCode onFailed, gsdkError:" + error);
                        errorLayout.setVisibility(View.VISIBLE);
                        // The mail callback may pass a null error, in which case the error area is
                        // shown without new text.
                        if (error != null) {
                            errorText.setText(error.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable GSDKError result) {
                        HamletLogUtil.i(TAG28, "getEmailCode onSuccess, result:" + result);
                        startCountDown();
                    }
                });
            }
        } else if (id == R.id.iv_show_or_hide_password) {
            // Switches between the masking and plain transformation methods and swaps the icon,
            // with passwordVisible tracking which one is active.
            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.account_ic_password_hidding2);
                passwordVisible = false;
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.account_ic_password_showing2);
                passwordVisible = true;
            }
        } else if (id == R.id.iv_clear_code) {
            // Emptying the password field fires the password watcher, which hides the clear
            // button, marks both indicators as errors and disables submit.
            passwordInput.setText("");
        } else if (id == R.id.tv_submit) {
            // The dialog is shown and the old error hidden before the fields are read, and both
            // values are captured as final so the nested callbacks can use them.
            loadingDialog.show();
            errorLayout.setVisibility(View.GONE);
            final String code = codeInput.getText().toString();
            final String password = passwordInput.getText().toString();
            // Registration chain: register the mail account with user type 17, then on success log
            // in with the same target and password, then verify the returned token through
            // UserManager.
            if (scene.equals("intent_scene_mail_register")) {
                Rocket.getInstance().registerAccountWithUserType(getActivity(), 17,
                        target, password, code, new IAccountCallback<GSDKError>() {
                            @Override
                            public void onFailed(GSDKError gsdkError) {
                                loadingDialog.dismiss();
                                errorLayout.setVisibility(View.VISIBLE);
                                errorText.setText(gsdkError.getMessage());
                            }

                            @Override
                            public void onSuccess(GSDKError gsdkError) {
                                // The login reuses the password captured at submit time, not the
                                // current field content.
                                Rocket.getInstance().accountLoginWithUserType(getActivity(), 17,
                                        target, password, new IAccountCallback<UserInfoResult>() {
                                            @Override
                                            public void onFailed(@Nullable UserInfoResult result) {
                                                loadingDialog.dismiss();
                                                errorLayout.setVisibility(View.VISIBLE);
                                                if (result != null) {
                                                    // On login failure the message comes from the
                                                    // result's gsdkError; a null result leaves the error
                                                    // area without new text.
                                                    errorText.setText(result.gsdkError.getMessage());
                                                }
                                            }

                                            @Override
                                            public void onSuccess(@Nullable UserInfoResult result) {
                                                HamletLogUtil.d(TAG28, "emailLogin success, result:" + JsonUtil.encodeJson(result));
                                                if (result != null) {
                                                    // The token is stored in UserSession.sessionNote
                                                    // before verification, so it is already set when
                                                    // UserManager.verifyUser runs its callbacks.
                                                    String token = result.data.getToken();
                                                    UserSession.sessionNote = token;
                                                    UserManager.verifyUser(token, new UserManager.LoginCallback() {
                                                        @Override
                                                        public void onLoginComplete() {
                                                            HamletLogUtil.d(TAG28, "get user info success");
                                                            // Only after handleUserLogin reports done is the
                                                            // dialog dismissed, this activity finished, and the
                                                            // static PhoneMailLoginActivity instance finished if
                                                            // it is still set.
                                                            UserManager.handleUserLogin(getActivity(), 17, new VoidCallback() {
                                                                @Override
                                                                public void onDone() {
                                                                    loadingDialog.dismiss();
                                                                    if (null != getActivity()) {
                                                                        getActivity().finish();
                                                                    }
                                                                    if (PhoneMailLoginActivity.instance != null) {
                                                                        PhoneMailLoginActivity.instance.finish();
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onVerified() {
                                                            HamletLogUtil.d(TAG28, "verifyUser success");
                                                        }

                                                        @Override
                                                        public void onFailure(int errorCode, String message) {
                                                            HamletLogUtil.e(TAG28, "verifyUser failed, code:" + errorCode);
                                                            loadingDialog.dismiss();
                                                            // The dialog is always dismissed here, but a toast
                                                            // appears only for a non-zero error code.
                                                            if (errorCode != 0) {
                                                                ToastUtil.showToastWithDuration(getActivity(), message, 0);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        });
            } else {
                // Password change user type: 2 for the phone channel, otherwise 17.
                int type = 17;
                if (phoneOrMail.equals("intent_phone")) {
                    type = 2;
                }
                Rocket.getInstance().modifyPasswordWithUserType(type, target, code, password, new IAccountCallback<GSDKError>() {
                    @Override
                    public void onFailed(GSDKError gsdkError) {
                        loadingDialog.dismiss();
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(gsdkError.getMessage());
                    }

                    @Override
                    public void onSuccess(GSDKError gsdkError) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(getString(R.string.mod_pwd_success));
                        // Both forgot scenes finish this activity and, if it still has one, the
                        // activity of the static PhoneMailSendVerifyCodeFragment instance.
                        if (scene.equals("intent_scene_forgot_1")
                                || scene.equals("intent_scene_forgot_2")) {
                            if (null != getActivity()) {
                                getActivity().finish();
                            }
                            if (PhoneMailSendVerifyCodeFragment.instance != null && PhoneMailSendVerifyCodeFragment.instance.getActivity() != null) {
                                PhoneMailSendVerifyCodeFragment.instance.getActivity().finish();
                            }
                        } else if (scene.equals("intent_scene_reset")) {
                            // In the reset scene, this fragment and then the send-code fragment
                            // are popped when inside the activity that FragmentNavigator detects;
                            // otherwise both host activities are finished. Any other scene only
                            // shows the success toast.
                            if (FragmentNavigator.isInUnityActivity(VerifyCodeAndPasswordFragment.this)) {
                                NavigationUtil.goBack(VerifyCodeAndPasswordFragment.this);
                                if (PhoneMailSendVerifyCodeFragment.instance != null) {
                                    NavigationUtil.goBack(PhoneMailSendVerifyCodeFragment.instance);
                                }
                            } else {
                                if (null != getActivity()) {
                                    getActivity().finish();
                                }
                                if (PhoneMailSendVerifyCodeFragment.instance != null && PhoneMailSendVerifyCodeFragment.instance.getActivity() != null) {
                                    PhoneMailSendVerifyCodeFragment.instance.getActivity().finish();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the views are looked up in onViewCreated.
        return inflater.inflate(R.layout.mm_verify_code_and_password_fragment, container, false);
    }

    /**
     * Cancelling stops ticks from updating the resend view after destruction, and clearing the
     * field turns later startCountDown calls into no-ops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The order matters: the arguments must be read before the title, subtitle and scene checks
     * use them, and the timer must exist before startCountDown, which would otherwise return
     * without starting anything.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HamletLogUtil.i(TAG28, "onCreate");
        Bundle bundle = getArguments();
        // Each key is checked before it is read, so a missing key keeps the field default: 6 for
        // codeCount and null for the strings.
        if (bundle != null && bundle.containsKey("intent_target")) {
            target = bundle.getString("intent_target");
        }
        if (bundle != null && bundle.containsKey("intent_code_count")) {
            codeCount = bundle.getInt("intent_code_count", 6);
        }
        if (bundle != null && bundle.containsKey("intent_phone_or_mail")) {
            phoneOrMail = bundle.getString("intent_phone_or_mail");
        }
        if (bundle != null && bundle.containsKey("intent_scene")) {
            scene = bundle.getString("intent_scene");
        }

        // The dialog is built from the host activity and shared by all the submit callbacks.
        loadingDialog = new LoadingDialog(getActivity());


        backButton = view.findViewById(R.id.iv_back);
        titleText = view.findViewById(R.id.tv_title);
        subtitleText = view.findViewById(R.id.tv_content);
        codeInput = view.findViewById(R.id.et_code);
        resendButton = view.findViewById(R.id.tv_resend);
        passwordLayout = view.findViewById(R.id.ll_password);
        tipText = view.findViewById(R.id.tv_tip);
        passwordInput = view.findViewById(R.id.et_password);
        passwordToggle = view.findViewById(R.id.iv_show_or_hide_password);
        lengthIndicator = view.findViewById(R.id.iv_8_20_length);
        charIndicator = view.findViewById(R.id.iv_chars_mix);
        submitButton = view.findViewById(R.id.tv_submit);
        errorLayout = view.findViewById(R.id.cl_error_wrapper);
        errorText = view.findViewById(R.id.tv_error);
        clearButton = view.findViewById(R.id.iv_clear_code);

        backButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // The help view is made visible here and routed to the same onClick handler.
        ImageView helpButton = view.findViewById(R.id.iv_help);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(this);

        // The title fills N with codeCount, so a six-digit code gives N = 6; the subtitle fills
        // contactDetails with the target.
        HashMap<String, Object> fmtParams = new HashMap<>();
        fmtParams.put("N", codeCount);
        titleText.setText(StarlingUtil.getFragmentStringWithArgs(this, R.string.account_sms_code_with_n_format, fmtParams));
        HashMap<String, Object> subtitleFmtParams = new HashMap<>();
        subtitleFmtParams.put("contactDetails", target);
        subtitleText.setText(StarlingUtil.getFragmentStringWithArgs(this, R.string.account_sms_code_with_contact_format, subtitleFmtParams));
        // Scenes other than mail register replace the tip text and relabel submit with the save
        // string.
        if (!scene.equals("intent_scene_mail_register")) {
            tipText.setText(R.string.account_set_password_tip_forgot);
            submitButton.setText(R.string.account_save);
        }

        // Submit starts blocked; only the watchers below can make it clickable.
        submitButton.setClickable(false);

        // This watcher updates only inputEmpty and reuses the formInvalid value last computed by
        // the password watcher. For example, typing "1" after a valid password has been entered
        // enables submit.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                inputEmpty = str.isEmpty();
                if (inputEmpty || formInvalid) {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg_disabled));
                    submitButton.setTextColor(getResources().getColor(R.color.colorGray));
                    submitButton.setClickable(false);
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg));
                    submitButton.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
                    submitButton.setClickable(true);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // The length counts UTF-16 chars of the current text.
                int len = str.length();
                if (len == 0) { // clear button only while there is text
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Both bounds are inclusive: 7 chars is invalid, 8 and 20 are valid, and 21 is
                // invalid.
                if (len >= 8 && len <= 20) {
                    lengthInvalid = false;
                    lengthIndicator.setImageResource(R.drawable.account_ic_input_ok);
                } else {
                    lengthInvalid = true;
                    lengthIndicator.setImageResource(R.drawable.account_ic_input_error);
                }
                // CommonUtil.isLetterDigitMix decides charsInvalid, and the second indicator icon
                // mirrors that result.
                if (!CommonUtil.isLetterDigitMix(str)) {
                    charsInvalid = true;
                    charIndicator.setImageResource(R.drawable.account_ic_input_error);
                } else {
                    charsInvalid = false;
                    charIndicator.setImageResource(R.drawable.account_ic_input_ok);
                }

                // Submit needs both checks to pass and a non-empty code. For example, "abcd1234"
                // passes length (8), and if it also passes the mix check, submit is enabled once
                // the code field has text.
                formInvalid = lengthInvalid || charsInvalid;
                if (inputEmpty || formInvalid) {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg_disabled));
                    submitButton.setTextColor(getResources().getColor(R.color.colorGray));
                    submitButton.setClickable(false);
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg));
                    submitButton.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
                    submitButton.setClickable(true);
                }
            }
        });


        // The timer runs 60000 ms with a 1000 ms interval, and each tick passes the remaining
        // whole seconds to updateResendText; onFinish passes 0, which makes resend clickable
        // again.
        countDownTimer = new CountDownTimer(1000 * countDownSeconds, 1000) {
            @Override
            public void onTick(long l) {
                updateResendText(l / 1000);
            }

            @Override
            public void onFinish() {
                updateResendText(0);
            }
        };

        // The countdown starts as soon as the screen opens, so resend stays disabled for the first
        // 60 seconds.
        startCountDown();

        // Focus goes to the code field, the first field the user fills in.
        codeInput.requestFocus();
    }
}
