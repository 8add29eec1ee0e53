package com.bytedance.ttgame.sdk.module.account.platform.kakao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.account.platform.api.TeaConfigProvider;
import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.kakao.KakaoModule;
import com.bytedance.ttgame.library.api_common.annotations.ServiceVariant;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;

import java.util.Map;

/**
 * Kakao variant of the third-party authorize service. init must run before sendAuth; without a
 * configured platform id nothing is registered and sendAuth returns null.
 */
@ServiceVariant(variant = "kakao")
public class KakaoAuthorizeService implements IThirdAuthorizeService {
    private static final String MODULE = "account:impl:platform_kakao";
    private static final String API = "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService";
    private static final String IMPL = "com.bytedance.ttgame.sdk.module.account.platform.kakao.KakaoAuthorizeService";

    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    private TeaConfigProvider kakaoService;

    @Override
    public void init(Context context) {
        moduleApiMonitor.onApiEnter(MODULE, API, IMPL, "init", new String[]{"android.content.Context"}, "void");
        Platform.Kakao.setPlatformId(AccountConstants.AuthConfig.kakaoTalkPlatFormId);
        Platform.Kakao.setIconId(R.drawable.icon_kakao);
        Platform.Kakao.setBackgroundIconId(R.drawable.icon_kakao_bg);
        Platform.Kakao.setTextColorId(R.color.gsdk_account_kakao_color);
        if (isParamsConfigured()) {
            AppLogContextProvider.init(context, new KakaoModule[]{new KakaoModule()});
            kakaoService = AppLogContextProvider.getService(TeaConfigProvider.class);
        }
        moduleApiMonitor.onApiExit(MODULE, API, IMPL, "init", new String[]{"android.content.Context"}, "void");
    }

    @Override
    public boolean isParamsConfigured() {
        moduleApiMonitor.onApiEnter(MODULE, API, IMPL, "isParamsConfigured", new String[0], "boolean");
        boolean configured = !TextUtils.isEmpty(Platform.Kakao.getPlatformId());
        moduleApiMonitor.onApiExit(MODULE, API, IMPL, "isParamsConfigured", new String[0], "boolean");
        return configured;
    }

    @Override
    public void onDestroy() {
        moduleApiMonitor.onApiEnter(MODULE, API, IMPL, "onDestroy", new String[0], "void");
        if (kakaoService != null) {
            kakaoService.onDestroy();
        }
        moduleApiMonitor.onApiExit(MODULE, API, IMPL, "onDestroy", new String[0], "void");
    }

    @Override
    public ActivityResultHandler sendAuth(Activity activity, @Nullable Map<String, Object> params, AuthorizeCallback authorizeCallback) {
        moduleApiMonitor.onApiEnter(MODULE, API, IMPL, "sendAuth",
                new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        ActivityResultHandler handler = null;
        if (kakaoService == null) {
            LoginLogger.e("gsdk_account", "kakaoService = null");
        } else {
            handler = kakaoService.authorize(activity, authorizeCallback);
        }
        moduleApiMonitor.onApiExit(MODULE, API, IMPL, "sendAuth",
                new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        return handler;
    }
}
