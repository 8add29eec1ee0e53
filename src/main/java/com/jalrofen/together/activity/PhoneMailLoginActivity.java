package com.jalrofen.together.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.jalrofen.together.R;
import com.jalrofen.together.fragment.MailHasRegisteredFragment;
import com.jalrofen.together.fragment.VerifyCodeAndPasswordFragment;
import com.jalrofen.together.fragment.VerifyCodeFragment;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.StatusBarUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

/**
 * Log in or register with a phone number or an e-mail address. A phone gets a code and goes on to
 * VerifyCodeFragment; an e-mail goes to its password (MailHasRegisteredFragment) or, when
 * registering, gets a code for VerifyCodeAndPasswordFragment. The verify screens close this one
 * (instance) once the user is in.
 */
public class PhoneMailLoginActivity extends UnityAliveActivity implements View.OnClickListener {
    private static final String TAG = CommonUtil.addAppPrefix("PhoneMailLoginActivity");

    public static PhoneMailLoginActivity instance;

    private boolean isRegister;
    private boolean usePhone = true;
    private EditText inputView;
    private TextView phoneTab;
    private TextView mailTab;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        isRegister = getIntent().getBooleanExtra("intent_is_register", false);
        setContentView(R.layout.activity_phone_mail_login);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(isRegister ? R.string.create : R.string.do_login);
        inputView = findViewById(R.id.et_phone_mail);
        phoneTab = findViewById(R.id.tv_tab_phone);
        mailTab = findViewById(R.id.tv_tab_mail);
        phoneTab.setOnClickListener(this);
        mailTab.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        selectTab(true);
    }

    @Override
    public void applyStatusBarStyle() {
        StatusBarUtil.setTransparentStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void selectTab(boolean phone) {
        usePhone = phone;
        phoneTab.setSelected(phone);
        mailTab.setSelected(!phone);
        inputView.setText("");
        inputView.setHint(phone ? R.string.phone_number_hint : R.string.mail_address_hint);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_tab_phone) {
            selectTab(true);
        } else if (id == R.id.tv_tab_mail) {
            selectTab(false);
        } else if (id == R.id.btn_next) {
            String target = inputView.getText().toString().trim();
            if (TextUtils.isEmpty(target)) {
                return;
            }
            if (usePhone) {
                sendPhoneCode(target);
            } else if (!CommonUtil.isValidEmail(target)) {
                ToastUtil.showToast(getString(R.string.invalid_email_format));
            } else if (isRegister) {
                sendRegisterMailCode(target);
            } else {
                MailHasRegisteredFragment.start(this, target);
            }
        }
    }

    private void sendPhoneCode(final String phone) {
        loadingDialog.show();
        // Scene 1: the code that signs in with a phone number.
        Rocket.getInstance().getSMSCode(this, phone, 1, new ICallback<GSDKError>() {
            @Override
            public void onSuccess(GSDKError result) {
                loadingDialog.dismiss();
                VerifyCodeFragment.launch(PhoneMailLoginActivity.this, phone, 4, "intent_login", "intent_phone");
            }

            @Override
            public void onFailed(GSDKError error) {
                loadingDialog.dismiss();
                HamletLogUtil.e(TAG, "getSMSCode failed:" + error);
                ToastUtil.showErrorToast(PhoneMailLoginActivity.this);
            }
        });
    }

    private void sendRegisterMailCode(final String mail) {
        loadingDialog.show();
        // Type 1: the code that registers an e-mail account.
        Rocket.getInstance().getEmailCode(this, mail, 1, new IAccountCallback<GSDKError>() {
            @Override
            public void onSuccess(@Nullable GSDKError result) {
                loadingDialog.dismiss();
                VerifyCodeAndPasswordFragment.launch(PhoneMailLoginActivity.this, mail, 6, "intent_mail", "intent_scene_mail_register");
            }

            @Override
            public void onFailed(@Nullable GSDKError error) {
                loadingDialog.dismiss();
                HamletLogUtil.e(TAG, "getEmailCode failed:" + error);
                ToastUtil.showErrorToast(PhoneMailLoginActivity.this);
            }
        });
    }
}
