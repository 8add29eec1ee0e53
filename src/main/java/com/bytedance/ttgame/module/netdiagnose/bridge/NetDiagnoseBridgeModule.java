/*
 * Exposes network diagnostics (network info, host resolution, ping and download speed) to web
 * pages in two layers that meet through IWebViewService. The constructor registers four Command
 * objects with that service, and each one calls INetDiagnoseService and returns or reports a Map.
 * The @BridgeMethod methods are the page-facing side: they ask IWebViewService to run a command by
 * its name. They then turn the returned Map into either a BridgeResult (getInfo) or a JavaScript
 * event sent through sendJSEvent (the other three). In the event-based methods, the null-data,
 * empty-map, error_msg, onError and missing-service paths all still send the event, with an empty
 * JSON object as payload.
 */
package com.bytedance.ttgame.module.netdiagnose.bridge;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback;
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.AsyncCommand;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback;
import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import timber.log.Timber;

@Keep
public class NetDiagnoseBridgeModule {

    /**
     * Static, so it is shared by every instance and by the command bodies. It is assigned only
     * when ISdkMonitorLogService is available at construction time.
     */
    private static IModuleLogger logutil;

    private static final String TAG = "NetDiagnoseBridgeModule";

    public NetDiagnoseBridgeModule() {
        // The Command fields are instance initializers, which Java runs before this constructor
        // body, so registerCommands already sees four non-null commands.
        registerCommands();

        ISdkMonitorLogService logService = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        if (logService != null) {
            logutil = logService.newModuleLogger("NetDiagnoseBridgeModule");
        }
    }

    /**
     * The strings returned by each command's name() match the names the bridge methods below pass
     * to handleWebSyncAction and handleWebAsyncAction. When IWebViewService is missing,
     * registration is skipped without logging.
     */
    private void registerCommands() {
        IWebViewService mediaService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (mediaService != null) {
            mediaService.registerCommand(1, getInfo);
            mediaService.registerCommand(1, resolveHostName);
            mediaService.registerCommand(1, pingMethod);
            mediaService.registerCommand(1, downloadSpeedTest);
        }
    }


    /**
     * Reads the current WebView through a weak reference; if it has already been collected, the
     * event is dropped without logging. Otherwise the posted Runnable holds the WebView strongly,
     * and the event is sent on the executor from getExecutor(3) rather than on the calling thread.
     */
    private static void sendJSEvent(String eventName, JSONObject json) {
        WeakReference<WebView> weakRefWebView = ModuleManager.INSTANCE.getService(IWebViewService.class).getWeakRefWebView();
        if (weakRefWebView.get() != null) {
            WebView webview = weakRefWebView.get();
            ModuleManager.INSTANCE.getService(IMainInternalService.class).getExecutor(3).execute(new Runnable() {
                @Override
                public void run() {
                    JsbridgeEventHelper.INSTANCE.sendEvent(eventName, json, webview);
                }
            });
        }

    }

    /**
     * Synchronous command: it returns its data Map directly to the caller of handleWebSyncAction.
     * Every value is stored as a string; for example, a network type of 1 becomes "1".
     */
    private Command getInfo = new SyncCommand() {
        @Override
        public String name() {
            return "getInfo";
        }

        @Override
        public Map execute(Context context, Map params) {
            INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
            Map<String, String> data = new HashMap<>();
            if (netDiagnoseService == null) {
                logutil.w(name(), "getInfo failed, netDiagnoseService is null");
                // The bridge getInfo method turns the presence of this key into an error result.
                data.put("error_msg", "getInfo failed, netDiagnoseService is null");
            } else {
                try {
                    int networkType = netDiagnoseService.getNetworkType(context);
                    data.put("network_type", String.valueOf(networkType));

                    IpAddressResult ipAddress = netDiagnoseService.getIPAddress(context);

                    data.put("ipv4_address", ipAddress.getIpv4Address());
                    data.put("ipv6_address", ipAddress.getIpv6Address());
                    data.put("ipv4_gateway", netDiagnoseService.getGatewayAddress(context));
                    // No IPv6 gateway is queried, so this key is always present with an empty
                    // string.
                    data.put("ipv6_gateway", "");
                    DnsAddressResult dnsList = netDiagnoseService.getDnsList(context);
                    // Only the first DNS server of each family is reported; for example, a list of
                    // two servers yields just the first. An empty list yields "" so that the key
                    // is always present.
                    if (!dnsList.getIpv4Dns().isEmpty()) {
                        data.put("ipv4_dns", dnsList.getIpv4Dns().get(0));
                    } else {
                        data.put("ipv4_dns", "");
                    }
                    if (!dnsList.getIpv6Dns().isEmpty()) {
                        data.put("ipv6_dns", dnsList.getIpv6Dns().get(0));
                    } else {
                        data.put("ipv6_dns", "");
                    }

                    logutil.i("NetDiagnoseInfo", String.valueOf(data));

                } catch (Exception e) {
                    Timber.tag(TAG).w(e.toString());
                    // The exception text is added under error_msg, while keys put before the
                    // failure stay in the map; the bridge side then reports only the error.
                    data.put("error_msg", e.toString());
                }
            }
            return data;
        }
    };

    /**
     * Asynchronous command: the lookup runs on the executor from getExecutor(0), and the answer
     * goes back through webResultCallback rather than a return value.
     */
    private Command resolveHostName = new AsyncCommand() {
        @Override
        public String name() {
            return "resolveHostName";
        }

        @Override
        public void execute(Context context, final Map params, final IWebAidlResultCallback webResultCallback) {

            ModuleManager.INSTANCE.getService(IMainInternalService.class).getExecutor(0).execute(new Runnable() {
                @Override
                public void run() {
                    INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
                    if (netDiagnoseService == null) {
                        logutil.w("resolveHostName", "failed, because netDiagnoseService is null");
                        // A null payload makes the bridge side send an empty event.
                        webResultCallback.onResult("resolveHostName", null);
                    } else {
                        Map data = new HashMap();
                        String hostName = (String) params.get("hostName");
                        try {
                            String[] ipAddressList = netDiagnoseService.resolveHostName(hostName);
                            // Only the first resolved address is kept; an empty array yields "".
                            if (ipAddressList.length > 0) {
                                data.put("ip_address", ipAddressList[0]);
                            } else {
                                data.put("ip_address", "");
                            }
                        } catch (Exception e) {
                            logutil.w("resolveHostName -> exception : %s", e.toString());
                        }
                        finally {
                            logutil.i("resolveHostName", "params:" + hostName + " data:" + data);
                            // The callback fires from finally, so an exception still delivers a
                            // result. In that case the map has no ip_address key and is empty,
                            // which the bridge side reports as an empty event.
                            webResultCallback.onResult("resolveHostName", data);
                        }
                    }
                }
            });
        }
    };

    /**
     * Asynchronous command run on the getExecutor(0) executor; it reports packet loss and delay
     * statistics for the given host.
     */
    private Command pingMethod = new AsyncCommand() {
        @Override
        public String name() {
            return "pingMethod";
        }

        @Override
        public void execute(Context context, final Map params, final IWebAidlResultCallback webResultCallback) {

            ModuleManager.INSTANCE.getService(IMainInternalService.class).getExecutor(0).execute(new Runnable() {
                @Override
                public void run() {
                    INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
                    if (netDiagnoseService == null) {
                        logutil.w("pingMethod", "failed, because netDiagnoseService is null");
                        webResultCallback.onResult("pingMethod", null);
                    } else {
                        int pingTime;
                        String hostName = (String) params.get("hostName");
                        // count arrives as a string because the bridge pingMethod stores
                        // String.valueOf(count); for example, 4 becomes "4" and is parsed back to
                        // 4 here.
                        pingTime = Integer.valueOf((String) params.get("count"));

                        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                        // Uses the application context from IMainInternalService rather than the
                        // context handed to execute.
                        PingIPResult pingIPResult = netDiagnoseService.pingMethod(mainInternalService.getAppContext(), hostName, pingTime);
                        Map data = new HashMap();
                        try {
                            float packetLoss = pingIPResult.getPacketLoss();
                            data.put("hostName", hostName);
                            // Any packet loss below 1 counts as connected; for example, 0.25 gives
                            // true and 1.0 gives false.
                            data.put("connect_result", packetLoss < 1);
                            data.put("packet_loss", packetLoss);
                            data.put("min_delay", pingIPResult.getMinDelay());
                            data.put("max_delay", pingIPResult.getMaxDelay());
                            data.put("avg_delay", pingIPResult.getAvgDelay());
                            data.put("std_dev", pingIPResult.getStddev());
                        } catch (Exception e) {
                            logutil.w("pingMethod", "pingMethod -> exception : " + e.toString());
                        }
                        finally {
                            logutil.i("pingMethod", "params:" + hostName + " count:" + pingTime + " data:" + data);
                            // The result is delivered from finally with whatever keys were put
                            // before a failure. If getMinDelay throws, for example, hostName,
                            // connect_result and packet_loss are forwarded, and the bridge treats
                            // that non-empty map as a normal result.
                            webResultCallback.onResult("pingMethod", data);
                        }
                    }
                }
            });
        }
    };

    /**
     * Unlike the other two asynchronous commands, this one does not move onto an executor itself.
     * It hands the work to INetDiagnoseService.downloadSpeed and answers from onFinish, on
     * whatever thread that callback runs.
     */
    private Command downloadSpeedTest = new AsyncCommand() {
        @Override
        public String name() {
            return "downloadSpeedTest";
        }

        @Override
        public void execute(Context context, final Map params, final IWebAidlResultCallback webResultCallback) {

            INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
            if (netDiagnoseService == null) {
                logutil.w("downloadSpeedTest", "failed, because netDiagnoseService is null");
                // Replies with an empty method name, as onFinish below also does.
                webResultCallback.onResult("", null);
                return;
            }
            final String fileUrl = (String) params.get("fileUrl");

            netDiagnoseService.downloadSpeed(context, fileUrl, new DownloadSpeedResultCallback() {
                @Override
                public void onFinish(DownloadSpeedResult downloadSpeedResult) {
                    Map data = new HashMap();
                    try {
                        data.put("fileUrl", downloadSpeedResult.getFileUrl());
                        // A failed download still produces a result, with download_time and
                        // download_file_size both "0". A success stores the service's figures as
                        // strings.
                        if (downloadSpeedResult.isDownloadSuccess()) {
                            data.put("download_time", String.valueOf(downloadSpeedResult.getDownloadTime()));
                            data.put("download_file_size", String.valueOf(downloadSpeedResult.getFileSize()));
                        } else {
                            data.put("download_time", "0");
                            data.put("download_file_size", "0");
                        }
                    } catch (Exception e) {
                        logutil.w("downloadSpeedTest", e.toString());
                    }
                    finally {
                        logutil.i("resolveHostName", "params:" + fileUrl + " data:" + data);
                        webResultCallback.onResult("", data);
                    }
                }
            });
        }
    };


    /**
     * Runs the getInfo command synchronously and maps its Map into a BridgeResult. If error_msg is
     * present, the result is an error carrying that text; a null Map gives a success with no data;
     * otherwise every entry becomes a field of the success JSON.
     */
    @BridgeMethod(value = "getInfo", privilege = "public", sync = "SYNC")
    @NotNull
    public BridgeResult getInfo(@BridgeContext IBridgeContext bridgeContext) {
        BridgeResult result = null;
        IWebViewService mediaService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (mediaService != null) {
            Map data = mediaService.handleWebSyncAction(bridgeContext.getActivity(), 1, "getInfo", null);
            if (data != null) {
                // Any error_msg value takes precedence, even when other keys were filled before
                // the failure.
                if (null != data.get("error_msg")) {
                    // If the error_msg value is not a String, the cast fails and the exception
                    // text becomes the error message instead.
                    try {
                        result = BridgeResult.Companion.createErrorResult((String) data.get("error_msg"));
                    } catch (Exception e) {
                        result = BridgeResult.Companion.createErrorResult(e.toString());
                    }
                } else {
                    JSONObject json = new JSONObject(data);
                    result = BridgeResult.Companion.createSuccessResult(json);
                }
            } else {
                result = BridgeResult.Companion.createSuccessResult(null);
            }
        } else {
            result = BridgeResult.Companion.createErrorResult("webviewSerive not exists");
        }


        return result;
    }

    /**
     * Answers through the network.onPingResult event instead of a return value. The whole call,
     * including the handleWebAsyncAction request, is first moved onto the getExecutor(0) executor.
     */
    @BridgeMethod("pingMethod")

    public void pingMethod(@BridgeContext final IBridgeContext bridgeContext, @BridgeParam("hostName") final String hostName, @BridgeParam("count") final int count) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                IWebViewService mediaService = ModuleManager.INSTANCE.getService(IWebViewService.class);
                if (mediaService != null) {
                    Map map = new HashMap();
                    map.put("hostName", hostName);
                    map.put("count", String.valueOf(count));
                    mediaService.handleWebAsyncAction(bridgeContext.getActivity(), 1, "pingMethod", map, new IWebAidlResultCallback() {
                        @Override
                        public void onResult(String method, Object data) {
                            if (null == data) {
                                sendJSEvent("network.onPingResult", new JSONObject());
                            } else {
                                logutil.d(method, " result:" + data.toString());
                                Map result = (Map) data;

                                // An empty map, or one carrying error_msg, is reported with the
                                // same empty JSON object used for the null and onError cases.
                                if (result.isEmpty() || result.containsKey("error_msg")) {
                                    sendJSEvent("network.onPingResult", new JSONObject());
                                } else {
                                    JSONObject json = new JSONObject(result);
                                    sendJSEvent("network.onPingResult", json);
                                }
                            }
                        }

                        @Override
                        public void onError(String method, GSDKError error) {
                            logutil.e(method, " error :" + error.toString());
                            sendJSEvent("network.onPingResult", new JSONObject());
                        }
                    });
                } else {
                    logutil.w("pingMethod", "failed, because webviewService is null");
                    sendJSEvent("network.onPingResult", new JSONObject());
                }
            }
        });

    }

    /**
     * Unlike pingMethod, the request is made on the calling thread, and only the handling of a
     * result is moved onto the getExecutor(0) executor; onError sends its event directly.
     */
    @BridgeMethod("resolveHostName")
    public void resolveHostName(@BridgeContext final IBridgeContext bridgeContext, @BridgeParam("hostName") final String hostName) {

        IWebViewService mediaService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (mediaService != null) {
            Map map = new HashMap();
            map.put("hostName", hostName);
            mediaService.handleWebAsyncAction(bridgeContext.getActivity(), 1, "resolveHostName", map, new IWebAidlResultCallback() {
                @Override
                public void onResult(String method, final Object data) {
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getExecutor(0).execute(new Runnable() {
                        @Override
                        public void run() {
                            if (null == data) {
                                sendJSEvent("network.onResolveHostNameResult", new JSONObject());
                            } else {
                                Map event = (Map) data;
                                if (event.isEmpty() || event.containsKey("error_msg")) {
                                    sendJSEvent("network.onResolveHostNameResult", new JSONObject());
                                } else {
                                    JSONObject json = new JSONObject(event);
                                    sendJSEvent("network.onResolveHostNameResult", json);
                                }
                            }
                        }
                    });

                }

                @Override
                public void onError(String method, GSDKError error) {
                    logutil.e(method, " error :" + error.toString());
                    sendJSEvent("network.onResolveHostNameResult", new JSONObject());
                }
            });
        } else {
            logutil.w("resolveHostName", "failed, because webviewService is null");
            sendJSEvent("network.onResolveHostNameResult", new JSONObject());
        }
    }

    /**
     * Exposed to pages as downloadSpeed but dispatches the command named downloadSpeedTest;
     * results arrive as the network.onDownloadSpeedResult event.
     */
    @BridgeMethod(value = "downloadSpeed")

    public void downloadSpeedTest(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("fileUrl") final String fileUrl) {
        IWebViewService mediaService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (mediaService != null) {
            Map map = new HashMap();
            map.put("fileUrl", fileUrl);
            mediaService.handleWebAsyncAction(bridgeContext.getActivity(), 1, "downloadSpeedTest", map, new IWebAidlResultCallback() {
                @Override
                public void onResult(String method, Object data) {


                    // A null payload returns early with an empty event, before anything is logged.
                    if (null == data) {
                        sendJSEvent("network.onDownloadSpeedResult", new JSONObject());
                        return;
                    }
                    logutil.i(method, " result:" + data.toString());
                    Map event = (Map) data;
                    // An empty map or one carrying error_msg is reported as an empty JSON object;
                    // any other map is sent as-is, for example with fileUrl, download_time and
                    // download_file_size.
                    if (event.isEmpty() || event.containsKey("error_msg")) {
                        sendJSEvent("network.onDownloadSpeedResult", new JSONObject());
                    } else {
                        JSONObject json = new JSONObject(event);
                        sendJSEvent("network.onDownloadSpeedResult", json);
                    }
                }

                @Override
                public void onError(String method, GSDKError error) {
                    logutil.e(method, " error:" + error.toString());
                    sendJSEvent("network.onDownloadSpeedResult", new JSONObject());
                }
            });
        } else {
            logutil.w("downloadSpeedTest", "failed, because webviewService is null");
            sendJSEvent("network.onDownloadSpeedResult", new JSONObject());
        }

    }
}
