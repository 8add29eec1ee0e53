package com.bytedance.ttgame.sdk.module.account.platform.line;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.account.platform.api.ActivityCounter;
import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.line.LineModule;
import com.bytedance.ttgame.library.api_common.annotations.ServiceVariant;
import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants;
import com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService;
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform;

import java.util.Map;

/**
 * LINE variant of the third-party authorize service. init must run before sendAuth; without a
 * configured platform id nothing is registered and sendAuth returns null.
 */
@ServiceVariant(variant = "line")
public class LineAuthorizeService implements IThirdAuthorizeService {
    private static final String MODULE = "account:impl:platform_line";
    private static final String API = "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService";
    private static final String IMPL = "com.bytedance.ttgame.sdk.module.account.platform.line.LineAuthorizeService";

    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    private ActivityCounter lineService;

    @Override
    public void init(Context context) {
        moduleApiMonitor.onApiEnter(MODULE, API, IMPL, "init", new String[]{"android.content.Context"}, "void");
        Platform.Line.setPlatformId(AccountConstants.AuthConfig.linePlatFormId);
        Platform.Line.setIconId(R.drawable.icon_line);
        Platform.Line.setBackgroundIconId(R.drawable.icon_line_bg);
        Platform.Line.setTextColorId(R.color.gsdk_account_line_color);
        if (isParamsConfigured()) {
            AppLogContextProvider.init(context, new LineModule[]{new LineModule(AccountConstants.AuthConfig.lineChannelId)});
            lineService = AppLogContextProvider.getService(ActivityCounter.class);
        }
        moduleApiMonitor.onApiExit(MODULE, API, IMPL, "init", new String[]{"android.content.Context"}, "void");
    }

    @Override
    public boolean isParamsConfigured() {
        moduleApiMonitor.onApiEnter(MODULE, API, IMPL, "isParamsConfigured", new String[0], "boolean");
        boolean configured = !TextUtils.isEmpty(Platform.Line.getPlatformId());
        moduleApiMonitor.onApiExit(MODULE, API, IMPL, "isParamsConfigured", new String[0], "boolean");
        return configured;
    }

    @Override
    public ActivityResultHandler sendAuth(Activity activity, @Nullable Map<String, Object> params, AuthorizeCallback authorizeCallback) {
        moduleApiMonitor.onApiEnter(MODULE, API, IMPL, "sendAuth",
                new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        ActivityResultHandler handler = null;
        if (lineService == null) {
            LoginLogger.e("gsdk_account", "lineService = null");
        } else {
            handler = lineService.authorize(activity, authorizeCallback);
        }
        moduleApiMonitor.onApiExit(MODULE, API, IMPL, "sendAuth",
                new String[]{"android.app.Activity", "java.util.Map", "com.bytedance.sdk.account.platform.base.AuthorizeCallback"},
                "com.bytedance.sdk.account.platform.base.ActivityResultHandler");
        return handler;
    }
}
