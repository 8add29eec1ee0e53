/*
 * Lets a user sign in with a phone number and an SMS code through the Rocket account API. onCreate
 * attaches both buttons to onClick and builds a 60-second countdown. A send-code click requests an
 * SMS for the typed number and starts the countdown only when the request succeeds. While it runs,
 * the countdown disables the send button and shows the seconds left, and onFinish enables it
 * again. A login click sends the typed number and code, and every callback logs the result and
 * shows a toast. onDestroy cancels the timer.
 */
package com.jalrofen.together.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;

public class PhoneLoginActivity extends UnityAliveActivity implements View.OnClickListener{

    private static final String TAG10 = CommonUtil.addAppPrefix("PhoneLoginActivity");

    /**
     * Created in onCreate and used by the SMS callbacks and onDestroy, so onClick depends on
     * onCreate having assigned it first.
     */
    private CountDownTimer countDownTimer;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private Button loginButton;

    @Override
    public void onClick(View v) {
        // The number is read once for both branches, so whatever is typed at click time is what
        // goes to the SMS request or the login call.
        final String phone = phoneInput.getText().toString();
        int viewId = v.getId();

        if (viewId == R.id.btnPhonePrompt) {
            HamletLogUtil.i(TAG10, "start getSMSCode");
            Rocket.getInstance()
                    .getSMSCode(
                            this,
                            phone,
                            1,
                            new ICallback<GSDKError>() {
                                @Override
                                public void onFailed(GSDKError gsdkError) {
                                    countDownTimer.cancel();
                                    HamletLogUtil.e(TAG10, "getSMSCode onFailed, gsdkError:" + gsdkError);
                                    ToastUtil.showToastWithDuration(
                                            getApplicationContext(), "手机号验证码发送失败:" + gsdkError, Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onSuccess(GSDKError result) {
                                    // Starting the countdown here rather than on click means the
                                    // send button is disabled only after the SMS request reports
                                    // success.
                                    countDownTimer.start();
                                    HamletLogUtil.i(TAG10, "getSMSCode onSuccess, result:" + result);
                                    ToastUtil.showToastWithDuration(
                                            getApplicationContext(), "手机号验证码发送成功", Toast.LENGTH_SHORT);
                                }
                            });
        } else if (viewId == R.id.btnPhoneLogin) {
            final String code = codeInput.getText().toString();
            HamletLogUtil.i(TAG10, "start phoneLogin");
            Rocket.getInstance()
                    .phoneLogin(
                            this,
                            phone,
                            code,
                            new IAccountCallback<UserInfoResult>() {
                                @Override
                                public void onFailed(@Nullable UserInfoResult result) {
                                    HamletLogUtil.e(TAG10, "phoneLogin onFailed :" + JsonUtil.encodeJson(result));
                                    // The failure result is nullable, so the message falls back to
                                    // fixed text instead of reading gsdkError from a null result.
                                    String message = result == null ? "手机号登录失败，exception null" : ("手机号登录失败:" + result.gsdkError);
                                    ToastUtil.showToastWithDuration(getApplicationContext(), message, Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onSuccess(@Nullable UserInfoResult result) {
                                    HamletLogUtil.i(TAG10, "phoneLogin onSuccess :" + JsonUtil.encodeJson(result));
                                    ToastUtil.showToastWithDuration(getApplicationContext(), "手机号登录成功", Toast.LENGTH_SHORT);
                                }
                            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HamletLogUtil.i(TAG10, "onCreate");

        setContentView(R.layout.activity_phone_login);
        phoneInput = findViewById(R.id.etPhone);
        codeInput = findViewById(R.id.etCode);
        sendCodeView = findViewById(R.id.btnPhonePrompt);
        loginButton = findViewById(R.id.btnPhoneLogin);

        sendCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // The timer runs for 60,000 ms in total and ticks every 1,000 ms.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder: 59,500 ms left shows 59, and 999 ms shows
                // 0. Setting clickable to false on every tick keeps the button disabled for the
                // whole countdown.
                sendCodeView.setText(millisUntilFinished / 1000 + "s后重试");
                sendCodeView.setClickable(false);
                sendCodeView.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.holo_red_light));
            }

            @Override
            public void onFinish() {
                // The countdown has ended, so the normal text color, the resend label and
                // clickability come back, and a new code can be requested.
                sendCodeView.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
                sendCodeView.setText("重新发送");
                sendCodeView.setClickable(true);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before onCreate assigned the timer.
        // Cancelling stops later ticks from updating views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
