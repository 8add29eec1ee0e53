/*
 * Full-screen activity where the user types an activation code. It parses the intent's "params"
 * JSON into the view model and passes each completed code to the view model for verification. It
 * reacts to the view model's loading, message and close LiveData. Back and close buttons mark the
 * flow cancelled and log how the user left; whether they may close at all is asked of a
 * login-panel class looked up by reflection. On destroy it always posts an SdkUserInfo on the
 * EventBus: the view model's result when its code is 0, otherwise a cancellation result.
 */
package com.bytedance.ttgame.channel.activationcode.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.dialog.ActivationCodeLog;
import com.bytedance.ttgame.channel.activationcode.ui.view.ActivationCodeInput;
import com.bytedance.ttgame.channel.activationcode.viewmodel.ActivationCodeViewModel;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi;
import com.bytedance.ttgame.sdk.module.ui.I18nBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivationCodeActivity extends I18nBaseActivity {

    private static String TAG = "ActivationCodeActivity";
    private ActivationCodeInput activationCodeInput;
    private ActivationCodeViewModel viewModel;
    private OnBackPressedCallback onBackPressedCallback;

    /**
     * Calls the static isCanBeClosed by reflection, so invoke takes a null receiver. Any failure
     * (class or method absent, wrong return type, or a null unboxed) falls back to true, leaving
     * the screen closable.
     */
    private boolean canBeClosed() {
        boolean result;
        try {
            Class clazz = Class.forName("com.bytedance.ttgame.sdk.module.account.login.utils.LoginPanelManager");
            Method method = clazz.getMethod("isCanBeClosed");
            result = (boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    @Override
    protected Context changeContextLocale(Context baseContext) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).changeContextLocale(baseContext);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code_account);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both account-service initializations receive the application context rather than this
        // activity.
        ModuleManager.INSTANCE.getService(ITTAccountInternalApi.class).initSpManager(getApplicationContext());
        ModuleManager.INSTANCE.getService(ITTAccountInternalApi.class).initAuthService(getApplicationContext());
        viewModel = ViewModelProviders.of(this).get(ActivationCodeViewModel.class);
        // The params are parsed only on first creation. After recreation the
        // ViewModelProviders-scoped view model keeps the map it already has.
        if (savedInstanceState == null){
            String params = getIntent().getStringExtra("params");
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            Map<String, Object> map;
            try{
                // Malformed JSON is replaced by an empty HashMap instead of failing the screen.
                map = new Gson().fromJson(params, type);
            }catch (Exception e){
                map = new HashMap<>();
            }
            viewModel.setParamsMap(map);
        }
        activationCodeInput = findViewById(R.id.msg_code_view);
        activationCodeInput.setOnCompleteListener(new ActivationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                // The widget calls this once the input holds five or more characters.
                viewModel.verifyActivationCode(content);
            }

            @Override
            public void invalidContent() {

            }
        });

        viewModel.getNeedLoad().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean show) {
                if (show) {
                    showLoading();
                } else {
                    dismissLoadingDialog();
                }
            }
        });

        viewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // Any message clears the input, which also resets the boxes, and shows a centered
                // short toast.
                activationCodeInput.clearContent();
                Toast toast = Toast.makeText(ActivationCodeActivity.this, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        viewModel.getCloseEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean close) {
                // Any emission finishes the screen; the Boolean value is ignored.
                finish();
            }
        });

        // The back and close buttons act the same way and differ only in the way string logged,
        // "back" versus "quit".
        findViewById(R.id.img_back).setOnClickListener(v -> {
            viewModel.setCancel(true);
            ActivationCodeLog.sendLoginShowClose("back", "activation_code");
            finish();
        });
        findViewById(R.id.img_close).setOnClickListener(v -> {
            viewModel.setCancel(true);
            ActivationCodeLog.sendLoginShowClose("quit", "activation_code");
            finish();
        });
        // INVISIBLE keeps the buttons' layout space while hiding them.
        if (!canBeClosed()) {
            findViewById(R.id.img_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.img_close).setVisibility(View.INVISIBLE);
        }

        ActivationCodeLog.showActivationCodeView();
        // The source is read, then cleared to "", so it is reported only with this show event.
        String sourceToActivation = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSourceToActivation();
        ActivationCodeLog.sendLoginShow("activation_code", sourceToActivation);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setSourceToActivation("");
        // Registered against this activity's lifecycle, the enabled callback intercepts every
        // system back press while the activity is active.
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LoginLogger.d(TAG, "onBackPressed");
                onBackPressedByUser();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    /**
     * When closing is not allowed, the back press is consumed and ignored. Unlike the two buttons,
     * this path does not call setCancel.
     */
    public void onBackPressedByUser(){
        if (!canBeClosed()) {
            return;
        }
        ActivationCodeLog.sendLoginShowClose("android_system_back", "activation_code");
        this.finish();
    }

    @Override
    protected void onDestroy() {
        SdkUserInfo sdkUserInfo = viewModel.getSdkUserInfo();
        // A result is posted as is only when its code is 0. A null result or any nonzero code,
        // including a failed verification, is replaced by code -105050 with a cancellation
        // message.
        if (sdkUserInfo == null || sdkUserInfo.getCode() != 0) {
            sdkUserInfo = new SdkUserInfo();
            sdkUserInfo.setCode(-105050);
            sdkUserInfo.setMessage("Activation code verification is cancelled");
        }
        EventBus.getDefault().post(sdkUserInfo);
        super.onDestroy();
    }

    @Override
    protected String provideScreenOrientation() {
        // Falls back to "" when the SDK config is absent.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return  ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation;
        }

        return "";
    }
}
