/*
 * Handles a received push by opening its URL or, when it has none, relaunching the app's main
 * activity. A URL that matches Patterns.WEB_URL is shown in the SDK web view. Any other URL is
 * sent as an ACTION_VIEW intent, unless the push module's IntransitActivity is among the
 * activities that resolve it. The main activity's class name comes from the SdkConfig held by the
 * core internal service, and outcomes are logged through PushService's log service.
 */
package gsdk.impl.push.DEFAULT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.module.push.PushService;
import com.bytedance.ttgame.module.push.api.IPushCallback;
import com.bytedance.ttgame.module.push.api.PushInfo;
import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PushCallbackImpl implements IPushCallback {

    /**
     * Used both to start activities and to query the package manager; it may or may not be an
     * Activity.
     */
    private Context context;

    public PushCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onReceivedPush(@NotNull PushInfo pushInfo) {
        PushService.Companion.getLogService().i("gsdk_push_service", "onReceivedPush: " + pushInfo);
        String openUrl = pushInfo.getOpenUrl();
        if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
            // 判断是否是一个http、https连接
            boolean isUrl = Patterns.WEB_URL.matcher(openUrl).matches();
            if (isUrl) {
                IWebViewService service = ModuleManager.INSTANCE.getService(IWebViewService.class);
                if (service != null) {
                    service.showWebView(context, "", openUrl, new IWebViewErrorCodeCallback() {
                        @Override
                        public void onErrorResponse(@NotNull GSDKError error) {
                            PushService.Companion.getLogService().i("gsdk_push_service", error.toString());
                        }
                    });
                } else {
                    // Without the web view module, the user gets a short toast and the link is
                    // dropped.
                    Toast.makeText(context, "未接入WebView模块，无法打开链接", Toast.LENGTH_SHORT).show();
                    PushService.Companion.getLogService().i("gsdk_push_service", "未接入WebView模块，无法打开链接");
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
                // that is not an Activity, such as an application context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                boolean exist = false;
                // When no activity can handle the URI, the push is ignored without a log line, and
                // startActivity is never reached.
                if (resolveInfos == null || resolveInfos.isEmpty()) {
                    return;
                }
                // Every handler is logged; the loop keeps going after a match, so all of them
                // appear in the logs.
                for (ResolveInfo resolveInfo : resolveInfos) {
                    PushService.Companion.getLogger().i("IntransitActivity", "activityInfo: " + resolveInfo.activityInfo.name);
                    PushService.Companion.getLogService().i("gsdk_push_service", "IntransitActivity, activityInfo: " + resolveInfo.activityInfo.name);
                    if ("com.bytedance.ttgame.module.push.IntransitActivity".equals(resolveInfo.activityInfo.name)) {
                        exist = true;
                    }
                }
                // If the push module's IntransitActivity can resolve the URI, nothing is started
                // here.
                if (!exist) {
                    context.startActivity(intent);
                }
            }
        } else {
            // 使用默认启动方式
            String mainActivityClassName = null;
            // A null config leaves the class name null, which the emptiness check below treats
            // like an unset name.
            SdkConfig configService = ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig();
            if (configService != null) {
                mainActivityClassName = configService.mainActivityName;
            }

            if (TextUtils.isEmpty(mainActivityClassName)) {
                PushService.Companion.getLogger().e("push", "not set main activity");
                PushService.Companion.getLogService().e("gsdk_push_service", "not set main activity");
                return;
            }

            try {
                Intent intent = new Intent(context, Class.forName(mainActivityClassName));
                // NEW_TASK allows the launch from a non-Activity context, and CLEAR_TOP brings an
                // existing main activity forward by finishing the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                PushService.Companion.getLogger().e("push: start activity", e.toString());
                PushService.Companion.getLogService().e("gsdk_push_service", "push: start activity", e);
            }
        }
    }
}
