/*
 * Sends SDK log and device-register traffic through one retrofit built on the "log_url" param,
 * implementing INetworkClient by delegating to the TTHttpApiImpl singleton. The post methods catch
 * exceptions and return null rather than throwing. The byte-body post also reports a
 * device-register event before sending. On failure it may show a timeout toast and a one-time
 * certificate-date tip on the main thread.
 */
package com.bytedance.ttgame.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.bytedance.ttgame.core.coreservice.CoreInternalService;
import com.bytedance.ttgame.core.impl.R;
import com.bytedance.ttgame.framework.module.util.CustomToast;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.INetworkClient;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.TTHttpApi;
import com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import gsdk.impl.core.DEFAULT.ParamStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class GsdkLogNetworkClient implements INetworkClient {

    /**
     * Static but reassigned by every constructor call, so it holds the log_url read by the newest
     * instance.
     */
    private static String SERVER_URL;
    /**
     * Static and volatile, so the certificate tip is shown at most once per process across all
     * instances.
     */
    private static volatile boolean hasShowTip;

    private final Context context;
    private final IRetrofit retrofit;

    public GsdkLogNetworkClient(Context context) {
        this.context = context;
        SERVER_URL = ParamStore.getParam("log_url");
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(SERVER_URL);
    }

    /**
     * The international flavor uses the platform Toast; other flavors use CustomToast.
     */
    private void showCertDateInvalidTip(String certDateInvalidTip) {
        if (FlavorUtilKt.isI18nFlavor()) {
            Toast.makeText(context, certDateInvalidTip, Toast.LENGTH_LONG).show();
        } else {
            CustomToast.showToast(context, certDateInvalidTip);
        }
    }

    /**
     * Shows a short toast only when the SDK app id is one of the three listed, the URL contains
     * "device_register" and the message contains "TIMED_OUT". Off the main thread it posts to the
     * main looper, because Toast needs a looper thread. Any exception is only logged.
     */
    private void showDeviceRegisterRequestTimeoutToast(String url, String exceptionMsg) {
        String appId = ModuleManager.INSTANCE.getService(ICoreInternalService.class).getSdkConfig().appId;

        if ("1781".equals(appId) || "1782".equals(appId) || "1878".equals(appId)) {
            if (url.contains("device_register") && exceptionMsg != null && exceptionMsg.contains("TIMED_OUT")) {
                try {
                    if (isMainThread()) {
                        Toast.makeText(context, "设备注册请求超时", Toast.LENGTH_SHORT).show();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() {
                                Toast.makeText(context, "设备注册请求超时", Toast.LENGTH_SHORT)
                                    .show();
                            }
                        });
                    }
                } catch (Exception exp) {
                    Timber.tag("gsdk").e(exp);
                }
            }
        }
    }

    @Override
    public String get(String url, Map<String, String> headers) {
        return TTHttpApiImpl.Companion.getInstance().get(retrofit, true, url, null, headers, null);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public String post(String url, List<Pair<String, String>> paramMap, Map<String, String> headers) {
        try {
            // Flattening into a HashMap drops pair order, and a repeated key keeps only its last
            // value.
            Map<String, String> tempParamMap = new HashMap<>();
            for (Pair<String, String> item : paramMap) {
                tempParamMap.put(item.first, item.second);
            }

            return TTHttpApiImpl.Companion.getInstance().doPost(retrofit, url, headers, tempParamMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the post threw, so callers must treat null as failure.
        return null;
    }

    @Override
    public byte[] postDataStream(String url, byte[] content, Map<String, String> headers,
        boolean compress) {
        try {
            // Content-Type is taken out of the caller's map and sent as the body's type instead,
            // so the caller's headers are changed. With null headers the body type is null.
            String contentType = null;
            if (headers != null) {
                contentType = headers.get("Content-Type");
                headers.remove("Content-Type");
            }
            return TTHttpApiImpl.Companion.getInstance().postDataStream(retrofit, url, headers,
                new TTHttpApi.TTHttpBody(contentType, content), compress);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
        return null;
    }

    @Override
    public String post(String url, byte[] body, Map<String, String> headers) {
        try {
            // Before a device-register post, an init_did_request event is logged. login_id is an
            // empty string when unset and is left out when the config service is missing. The
            // event is skipped if the core service is missing.
            if (url.contains("device_register")) {
                JSONObject jsonObject = new JSONObject();
                IGameSdkConfigService gameSdkConfigService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
                if (gameSdkConfigService != null) {
                    String loginId = gameSdkConfigService.getLoginId();
                    jsonObject.put("login_id", TextUtils.isEmpty(loginId) ? "" : loginId);
                }
                CoreInternalService coreInternalService = (CoreInternalService) ModuleManager.INSTANCE.getService(ICoreInternalService.class);
                if (coreInternalService != null) {
                    coreInternalService.sendLog("init_did_request", jsonObject);
                }
            }

            // The body is labelled text/plain UTF-8 whatever its content.
            return TTHttpApiImpl.Companion.getInstance().doPost(retrofit, url, headers,
                new TTHttpApi.TTHttpBody("text/plain;charset=utf-8", body));
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();

            // Runs on every failure; the method itself filters on app id, URL and message.
            showDeviceRegisterRequestTimeoutToast(url, msg);
            // Show the certificate date tip once, in the main process only
            if (!hasShowTip && ProcessUtils.isInMainProcess(context) &&
                CertDateInvalidUtlis.isCertDateInvalid(msg)) {
                // Set before showing, so later failures skip the tip even if showing it throws.
                hasShowTip = true;
                String certDateInvalidTip = context.getResources().getString(R.string.gsdk_core_cert_date_invalid);
                try {
                    if (isMainThread()) {
                        showCertDateInvalidTip(certDateInvalidTip);
                    } else {
                        // Calls from worker threads post the tip to the main looper, so this
                        // call returns without waiting for it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() {
                                showCertDateInvalidTip(certDateInvalidTip);
                            }
                        });
                    }
                } catch (Exception ex) {
                    Timber.tag("gsdk").e(ex);
                }
            }
        }
        // Every failed post returns null, including when a toast or tip was shown.
        return null;
    }
}
