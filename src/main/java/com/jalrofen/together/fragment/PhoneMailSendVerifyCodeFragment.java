/*
 * Asks the user for a phone number or e-mail address, requests a verification code for it through
 * the Rocket SDK, and then hands that address on to the next verification screen. The
 * "intent_phone_or_mail" and "intent_scene" arguments are read in onViewCreated. They decide which
 * input row updateUI shows, and in onClick they pick the SDK call, scene code, code length and
 * follow-up fragment. Forgot and reset scenes lead to VerifyCodeAndPasswordFragment with the scene
 * unchanged; bind and unbind lead to VerifyCodeFragment with the scene renamed. Each navigation
 * step pushes a fragment when hosted in the Unity activity and launches a separate screen
 * otherwise. The live fragment is exposed through the static instance, which is set in
 * onViewCreated and cleared in onDestroy.
 */
package com.jalrofen.together.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentShellProxy;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class PhoneMailSendVerifyCodeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static handle to the fragment whose views are bound. It is null before onViewCreated runs
     * and after onDestroy.
     */
    public static PhoneMailSendVerifyCodeFragment instance;
    private static final String logTag = CommonUtil.addAppPrefix("PhoneMailSendVerifyCodeFragment");
    private ImageView backBtn;
    private TextView tvTitle;
    private TextView tv_phone;
    private TextView tv_hint;
    private TextView tv_region_number;
    private View fl_area_container;
    private TextView tv_send_code;
    private EditText et_phone;
    private EditText et_mail;
    private View ll_type_1;
    private View ll_type_2;
    /**
     * Dialling prefix that getPhoneNumber puts in front of the typed digits. It stays "+1" until
     * setCountryCode replaces it.
     */
    private String countryCode = "+1";
    private View fl_error_container;
    private TextView tv_error;
    /**
     * Either "intent_phone" or "intent_mail", taken from the arguments. updateUI and onClick call
     * equals on it, so the argument must be supplied.
     */
    private String phoneOrMail;

    /**
     * Returns the e-mail field exactly as typed, or "" when the field is empty. No validation is
     * done before it is sent to the SDK.
     */
    private String getMailText() {
        String mail = et_mail.getText().toString().isEmpty() ? "" : et_mail.getText().toString();
        return mail;
    }
    /**
     * Joins the country code and the typed digits with no separator, so "+1" and "5551234" give
     * "+15551234". An empty field yields "" rather than a bare prefix.
     */
    private String getPhoneNumber(){
        String phoneNumber = et_phone.getText().toString().isEmpty() ? "" : countryCode+et_phone.getText();
        return phoneNumber;
    }
    /**
     * Shows the phone row (ll_type_1) or the mail row (ll_type_2) and moves focus to its field.
     * Bind and unbind scenes keep the layout's title and use their own hint; any other scene sets
     * the reset title and a "code sent to" hint. If phoneOrMail matches neither value, nothing
     * changes.
     */
    private void updateUI() {
        // Checked before the general phone case below, because that case would otherwise also
        // catch bind and unbind.
        if (phoneOrMail.equals("intent_phone") && (scene.equals("intent_scene_bind") || scene.equals("intent_scene_unbind"))) {
            tv_phone.setText(R.string.text_tips_security_change_phone);
            tv_hint.setText(R.string.text_tips_security_change_phone_hint);
            ll_type_1.setVisibility(View.VISIBLE);
            ll_type_2.setVisibility(View.GONE);
            et_phone.requestFocus();
            return;
        }
        // Reached by every phone scene other than bind and unbind, such as the forgot and reset
        // scenes.
        if (phoneOrMail.equals("intent_phone")) {
            tvTitle.setText(R.string.text_tips_reset_by_phone);
            tv_phone.setText(R.string.text_tips_security_change_phone);
            tv_hint.setText(R.string.text_tips_code_send_to_your_phone);
            ll_type_1.setVisibility(View.VISIBLE);
            ll_type_2.setVisibility(View.GONE);
            et_phone.requestFocus();
            return;
        }
        if (phoneOrMail.equals("intent_mail") && (scene.equals("intent_scene_bind")|| scene.equals("intent_scene_unbind"))) {
            tv_phone.setText(R.string.text_tips_security_change_email);
            tv_hint.setText(R.string.text_tips_security_change_email_hint);
            ll_type_1.setVisibility(View.GONE);
            ll_type_2.setVisibility(View.VISIBLE);
            et_mail.requestFocus();
        } else if (phoneOrMail.equals("intent_mail")) {
            tvTitle.setText(R.string.text_tips_reset_by_phone);
            tv_phone.setText(R.string.text_tips_security_change_email);
            tv_hint.setText(R.string.text_tips_code_send_to_your_mail);
            ll_type_1.setVisibility(View.GONE);
            ll_type_2.setVisibility(View.VISIBLE);
            et_mail.requestFocus();
        }
    }


    /**
     * Stores both values under the keys that onViewCreated reads, then opens this fragment in its
     * own host through FragmentShellProxy.
     */
    public static void start(Context context,String phoneOrMail, String scene) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_phone_or_mail", phoneOrMail);
        bundle.putString("intent_scene", scene);
        FragmentShellProxy.startInContext(context, PhoneMailSendVerifyCodeFragment.class, bundle,true,false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Inside the Unity activity, back pops this fragment off the navigation stack; in
                // a standalone host, the whole activity is finished.
                if (FragmentNavigator.isInUnityActivity(this)) {
                    NavigationUtil.goBack(this);
                } else {
                    getActivity().finish();
                }
                break;
            // Opens the region picker, either pushed onto the Unity navigation stack or launched
            // as its own screen.
            case R.id.fl_area_container:
                if (FragmentNavigator.isInUnityActivity(this)) {
                    NavigationUtil.pushFragment(new ChangePhoneRegionFragment(), this);
                } else {
                    ChangePhoneRegionFragment.launch(getActivity());
                }
                break;
            case R.id.tv_send_code:
                // The dialog is shown before the branches, and each SDK callback below dismisses
                // it on success and on failure.
                loadingDialog.show();
                // Both forgot scenes and the reset scene share one SMS request, and the next
                // screen collects the code together with a new password.
                if (phoneOrMail.equals("intent_phone") && (scene.equals("intent_scene_forgot_1") || scene.equals("intent_scene_forgot_2") || scene.equals("intent_scene_reset"))) {
                    // The number is captured once, so the callbacks pass on exactly the string the
                    // code was sent to, even if the field is edited meanwhile.
                    String phoneNumber = getPhoneNumber();
                    // SDK scene code for the forgot/reset password SMS
                    Rocket.getInstance().getSMSCode(getActivity(), phoneNumber, 3, new ICallback<GSDKError>() {
                        @Override
                        public void onSuccess(GSDKError gsdkError) {
                            loadingDialog.dismiss();
                            if (FragmentNavigator.isInUnityActivity(PhoneMailSendVerifyCodeFragment.this)) {
                                // The pushed fragment gets the same values that the launch call in
                                // the else branch passes: the target, a 4-digit code length, the
                                // channel and the original scene.
                                Bundle bundle = new Bundle();
                                bundle.putString("intent_target", phoneNumber);
                                bundle.putInt("intent_code_count", 4);
                                bundle.putString("intent_phone_or_mail", "intent_phone");
                                bundle.putString("intent_scene", scene);
                                Fragment f = new VerifyCodeAndPasswordFragment();
                                f.setArguments(bundle);
                                NavigationUtil.pushFragment(f, PhoneMailSendVerifyCodeFragment.this);
                            } else {
                                VerifyCodeAndPasswordFragment.launch(getActivity(), phoneNumber, 4, "intent_phone", scene);
                            }
                        }

                        @Override
                        public void onFailed(GSDKError gsdkError) {
                            loadingDialog.dismiss();
                            HamletLogUtil.e(logTag, "getSMSCode onFailed, gsdkError:" + gsdkError);
                            // The SDK error message is shown in the inline error area so the user
                            // can correct the input and tap again.
                            fl_error_container.setVisibility(View.VISIBLE);
                            tv_error.setText(gsdkError.getMessage());
                        }
                    });
                } else if (phoneOrMail.equals("intent_phone") && (scene.equals("intent_scene_bind") || scene.equals("intent_scene_unbind"))) {
                    String phoneNumber = getPhoneNumber();
                    // SDK scene codes for binding / unbinding a phone
                    int sceneType = scene.equals("intent_scene_bind") ? 1 : 2;
                    // VerifyCodeFragment receives "intent_bind" or "intent_unbind" instead of the
                    // "intent_scene_…" value this screen was opened with.
                    String scn = scene.equals("intent_scene_bind") ? "intent_bind" : "intent_unbind";
                    Rocket.getInstance().getSMSCode(getActivity(), phoneNumber, sceneType, new ICallback<GSDKError>() {
                        @Override
                        public void onSuccess(GSDKError gsdkError) {
                            loadingDialog.dismiss();
                            if (FragmentNavigator.isInUnityActivity(PhoneMailSendVerifyCodeFragment.this)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("intent_target", phoneNumber);
                                // Phone codes are entered as 4 digits here, as in the forgot and
                                // reset branch.
                                bundle.putInt("intent_code_count", 4);
                                bundle.putString("intent_scene", scn);
                                bundle.putString("intent_phone_or_mail", "intent_phone");
                                Fragment f = new VerifyCodeFragment();
                                f.setArguments(bundle);
                                NavigationUtil.pushFragment(f, PhoneMailSendVerifyCodeFragment.this);
                            } else {
                                VerifyCodeFragment.launch(getActivity(), phoneNumber, 4, scn, "intent_phone");
                            }
                        }

                        @Override
                        public void onFailed(GSDKError gsdkError) {
                            loadingDialog.dismiss();
                            HamletLogUtil.e(logTag, "getSMSCode onFailed, gsdkError:" + gsdkError);
                            fl_error_container.setVisibility(View.VISIBLE);
                            tv_error.setText(gsdkError.getMessage());
                        }
                    });
                }else if (phoneOrMail.equals("intent_mail") && (scene.equals("intent_scene_forgot_1") || scene.equals("intent_scene_forgot_2") || scene.equals("intent_scene_reset"))) {
                    String mailString = getMailText();
                    // SDK scene code for the forgot/reset password e-mail
                    Rocket.getInstance().getEmailCode(getActivity(), mailString, 4, new IAccountCallback<GSDKError>() {
                        @Override
                        public void onSuccess(GSDKError gsdkError) {
                            loadingDialog.dismiss();
                            if (FragmentNavigator.isInUnityActivity(PhoneMailSendVerifyCodeFragment.this)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("intent_target", mailString);
                                // E-mail codes are 6 digits, against 4 for phone, and the next
                                // screen sizes its code entry from this value.
                                bundle.putInt("intent_code_count", 6);
                                bundle.putString("intent_phone_or_mail", "intent_mail");
                                bundle.putString("intent_scene", scene);
                                Fragment f = new VerifyCodeAndPasswordFragment();
                                f.setArguments(bundle);
                                NavigationUtil.pushFragment(f, PhoneMailSendVerifyCodeFragment.this);
                            } else {
                                VerifyCodeAndPasswordFragment.launch(getActivity(), mailString, 6, "intent_mail", scene);
                            }
                        }

                        @Override
                        public void onFailed(GSDKError gsdkError) {
                            loadingDialog.dismiss();
                            HamletLogUtil.e(logTag, "getEmailCode onFailed, gsdkError:" + gsdkError);
                            fl_error_container.setVisibility(View.VISIBLE);
                            tv_error.setText(gsdkError.getMessage());
                        }


                    });
                }
                else if (phoneOrMail.equals("intent_mail") && (scene.equals("intent_scene_bind") || scene.equals("intent_scene_unbind"))) {
                    String mailString = getMailText();
                    // SDK scene codes for binding / unbinding an e-mail
                    int sceneType = scene.equals("intent_scene_bind") ? 2 : 3;
                    String scn = scene.equals("intent_scene_bind") ? "intent_bind" : "intent_unbind";
                    Rocket.getInstance().getEmailCode(getActivity(), mailString, sceneType, new IAccountCallback<GSDKError>() {
                        @Override
                        public void onSuccess(GSDKError gsdkError) {
                            loadingDialog.dismiss();
                            if (FragmentNavigator.isInUnityActivity(PhoneMailSendVerifyCodeFragment.this)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("intent_target", mailString);
                                bundle.putInt("intent_code_count", 6);
                                bundle.putString("intent_scene", scn);
                                bundle.putString("intent_phone_or_mail", "intent_mail");
                                Fragment f = new VerifyCodeFragment();
                                f.setArguments(bundle);
                                NavigationUtil.pushFragment(f, PhoneMailSendVerifyCodeFragment.this);
                            } else {
                                VerifyCodeFragment.launch(getActivity(), mailString, 6, scn, "intent_mail");
                            }
                        }

                        @Override
                        public void onFailed(GSDKError gsdkError) {
                            loadingDialog.dismiss();
                            HamletLogUtil.e(logTag, "getEmailCode onFailed, gsdkError:" + gsdkError);
                            fl_error_container.setVisibility(View.VISIBLE);
                            tv_error.setText(gsdkError.getMessage());
                        }


                    });


                }
                break;
            // Opens the support centre through the native method route, with location 2 passed as
            // the only parameter.
            case R.id.iv_support:
                Map<String, Object> params = new HashMap<>();
                params.put("location", 2);
                new MethodRoute("supportCenter",params)
                        .handle(CallType.NATIVE, null);
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_phone_mail_blind_reset, container, false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle so that code calling through it no longer reaches a destroyed
        // fragment.
        instance = null;
    }

    /**
     * Created in onViewCreated and shared by every send-code request and its callbacks.
     */
    LoadingDialog loadingDialog;
    private String scene;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HamletLogUtil.i(logTag, "onCreate");
        // Set here, after super, and before the views are looked up, so that setCountryCode called
        // through instance has tv_region_number bound once this method finishes.
        instance = this;
        loadingDialog = new LoadingDialog(getActivity());

        Bundle bundle = getArguments();
        // A missing key leaves the field null, which updateUI below then dereferences.
        if (bundle != null && bundle.containsKey("intent_phone_or_mail")) {
            phoneOrMail = bundle.getString("intent_phone_or_mail");
        }
        if (bundle != null && bundle.containsKey("intent_scene")) {
            scene = bundle.getString("intent_scene");
        }

        backBtn = (ImageView) view.findViewById(R.id.iv_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tv_region_number = (TextView) view.findViewById(R.id.tv_region_number);
        fl_area_container = view.findViewById(R.id.fl_area_container);
        tv_send_code = (TextView) view.findViewById(R.id.tv_send_code);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_mail = (EditText) view.findViewById(R.id.et_mail);
        ll_type_1 = view.findViewById(R.id.ll_type_1);
        ll_type_2 = view.findViewById(R.id.ll_type_2);
        fl_error_container = view.findViewById(R.id.fl_error_container);
        tv_error = (TextView) view.findViewById(R.id.tv_error);


        backBtn.setOnClickListener(this);
        fl_area_container.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        ImageView ivSupport = (ImageView) view.findViewById(R.id.iv_support);
        ivSupport.setVisibility(View.VISIBLE);
        ivSupport.setOnClickListener(this);
        // Enables the send button and gives it the active style while the phone field has text;
        // clearing the field makes it unclickable and dims it again.
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    tv_send_code.setBackground(getResources().getDrawable(R.drawable.bg_button_enable_status));
                    tv_send_code.setTextColor(getResources().getColor(R.color.white_30));
                    tv_send_code.setClickable(false);
                } else {
                    tv_send_code.setBackground(getResources().getDrawable(R.drawable.bg_button));
                    tv_send_code.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
                    tv_send_code.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });
        // Same toggle as for the phone field. Only the visible row is edited, so the button
        // follows whichever field the user is typing in.
        et_mail.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    tv_send_code.setBackground(getResources().getDrawable(R.drawable.bg_button_enable_status));
                    tv_send_code.setTextColor(getResources().getColor(R.color.white_30));
                    tv_send_code.setClickable(false);
                } else {
                    tv_send_code.setBackground(getResources().getDrawable(R.drawable.bg_button));
                    tv_send_code.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
                    tv_send_code.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });
        // Runs last because it needs both the parsed arguments and the bound views.
        updateUI();
    }


    /**
     * Updates the prefix that getPhoneNumber uses and shows the region with its code, so ("+44",
     * "United Kingdom") displays "United Kingdom +44". The view must already be created.
     */
    public void setCountryCode(String code,String regionName) {
        countryCode = code;
        tv_region_number.setText(regionName+" "+code);
    }
}
