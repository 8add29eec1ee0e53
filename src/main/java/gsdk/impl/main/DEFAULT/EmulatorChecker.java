/*
 * Asks the GSDK server whether the device is an emulator and hands the answer to an ICallback. A
 * successful answer is cached in shared preferences under "is_emulator". Any later network or
 * server failure falls back to that cached value, and only fails the callback when nothing is
 * cached yet. Every outcome is also reported as monitor events and a debug log, each sent to two
 * monitoring sinks. One lazily created instance shares a single Retrofit client across all checks.
 */
package gsdk.impl.main.DEFAULT;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.core.monitor.MonitorManager;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.emulator.EmulatorApi;
import com.bytedance.ttgame.main.internal.emulator.EmulatorResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class EmulatorChecker {

    private static EmulatorChecker instance;

    /**
     * Created once in the constructor against the GSDK server URL and reused by every
     * checkEmulator call.
     */
    private final IRetrofit retrofit;

    private EmulatorChecker() {
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(RocketConstants.GSDK_SERVER_URL);
    }

    /**
     * Builds the checker on the first call, which also creates the Retrofit client; later calls
     * return the same object.
     */
    public static EmulatorChecker getInstance() {
        if (instance == null) {
            synchronized (EmulatorChecker.class) {
                if (instance == null) {
                    instance = new EmulatorChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Each call sends one asynchronous request. The start time is taken before enqueueing, so the
     * reported duration covers the whole round trip. callback may be null, in which case only
     * caching and reporting take place.
     */
    public void checkEmulator(ICallback<EmulatorResult> callback) {
        final long start = System.currentTimeMillis();
        EmulatorApi api = this.retrofit.create(EmulatorApi.class);
        // The request always carries true for this flag.
        boolean isExperimentGroup = true;
        api.whetherDeviceIsSimulator(isExperimentGroup).enqueue(new Callback<EmulatorResponse>() {
            @Override
            public void onFailure(Call<EmulatorResponse> call, Throwable t) {
                // A null throwable gives an empty message. The fixed code -3000 marks transport
                // failures for dispatchCachedResult.
                String errorMsg = (t != null) ? t.getMessage() : "";
                dispatchCachedResult(-3000, errorMsg, callback);
            }

            @Override
            public void onResponse(Call<EmulatorResponse> call, SsResponse<EmulatorResponse> response) {
                if (response != null && response.isSuccessful()) {
                    EmulatorResponse result = response.body();
                    // Only a body with code 0 and a data payload counts as an answer; any other
                    // body falls through to the error handling below.
                    if (result != null && result.code == 0 && result.data != null) {
                        boolean isEmulator = result.data.isEmulator;
                        // Stored as the string "true" or "false", so that dispatchCachedResult can
                        // later parse it back when a check fails.
                        SpUtil.setSharedPreferences("is_emulator", String.valueOf(isEmulator),
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                        if (callback != null) {
                            EmulatorResult emulatorResult = new EmulatorResult(
                                    new GSDKError(0, "成功"),
                                    isEmulator);
                            callback.onSuccess(emulatorResult);
                        }
                        final long end = System.currentTimeMillis();
                        // For example, start 1000 and end 1250 report a duration of 250 ms, and
                        // only on this success path.
                        reportEmulatorResult(end - start, isEmulator);
                        // Returning here keeps a successful answer from also reaching
                        // dispatchCachedResult below.
                        return;
                    }
                    // The HTTP status is the default code, and a parsed body overrides it. For
                    // example, HTTP 200 with body code 5 and message "m" dispatches code 5 with
                    // "m".
                    int code = response.code();
                    String errorMsg = "fail";
                    if (result != null) {
                        code = result.code;
                        errorMsg = result.message;
                    }
                    dispatchCachedResult(code, errorMsg, callback);
                } else if (response != null) {
                    String errorMsg = (response.errorBody() != null) ? response.errorBody().toString() : "fail";
                    int code = response.code();
                    // A zero status is turned into -1, so an unsuccessful response is never
                    // reported with the success code 0.
                    code = (code == 0) ? -1 : code;
                    dispatchCachedResult(code, errorMsg, callback);
                }
            }
        });
    }

    /**
     * With no cached value (the default "unknown"), the callback fails with error -232101, which
     * wraps the original code and message. With a cached value, the callback succeeds with it, but
     * the failure is still reported. For example, cached "true" and code -3000 give
     * onSuccess(true) and reportError(-3000, msg, "true").
     */
    private void dispatchCachedResult(int code, String errorMsg, ICallback<EmulatorResult> callback) {
        boolean isEmulator;
        String emulatorReslut = SpUtil.getSharedPreferences("is_emulator",
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), "unknown");
        if ("unknown".equals(emulatorReslut)) {
            if (callback != null) {
                callback.onFailed(new EmulatorResult(
                        new GSDKError(-232101, errorMsg, code, errorMsg), false));
            }
            reportError(code, errorMsg, "unkonwn");
        } else {
            // parseBoolean reads any stored string other than a case-insensitive "true" as false.
            isEmulator = Boolean.parseBoolean(emulatorReslut);
            if (callback != null) {
                callback.onSuccess(new EmulatorResult(
                        new GSDKError(0, "成功"), isEmulator));
            }
            reportError(code, errorMsg, String.valueOf(isEmulator));
        }
    }

    /**
     * 检查结果监控上报
     */
    public void reportEmulatorResult(long duration, boolean isEmulator) {
        // Sends one success event with status 0 and error code 0, the duration, and the device id
        // and flag under "extra". The same device data then goes to the debug log.
        String eventName = "device_is_emulator_all";
        JSONObject statusObj = buildStatusJson(0, 0);
        JSONObject durationJson = buildDurationJson(duration);
        JSONObject extraJson = buildDeviceJson(String.valueOf(isEmulator));
        monitorEvent(eventName, statusObj, durationJson, extraJson);

        reportDebugLog(buildDeviceJson(String.valueOf(isEmulator)));
    }

    /**
     * Sends the failure twice, to the "all" event and to the "error" event, both with status 1 and
     * no duration, and then writes the same info to the debug log.
     */
    public void reportError(int errorCode, String errorMsg, String isEmulator) {
        JSONObject infoObj = buildDeviceJson(isEmulator);
        // A JSONException here only skips the error fields; the device data built above is still
        // sent.
        try {
            infoObj.put("error_code", errorCode);
            infoObj.put("error_msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String eventName = "device_is_emulator_all";
        JSONObject statusObj = buildStatusJson(1, errorCode);

        monitorEvent(eventName, statusObj, null, infoObj);
        String eventName1 = "device_is_emulator_error";
        monitorEvent(eventName1, buildStatusJson(1, errorCode), null, infoObj);
        reportDebugLog(infoObj);
    }

    /**
     * The extra data is nested under an "extra" key. The same status, duration and wrapper objects
     * are passed both to MonitorUtils and to the SDK monitor log service.
     */
    private void monitorEvent(String eventName, JSONObject statusObj, JSONObject durationJson, JSONObject extraJson) {
        JSONObject json = new JSONObject();
        try {
            json.put("extra", extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bytedance.framwork.core.monitor.MonitorUtils.monitorEvent(eventName, statusObj, durationJson, json);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(eventName,
                statusObj, durationJson, json);
    }

    private JSONObject buildStatusJson(int status, int errorCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("error_code", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject buildDurationJson(long duration) {
        JSONObject json = new JSONObject();
        // A negative duration is left out, so the result is then an empty object.
        if (duration >= 0) {
            try {
                json.put("duration", duration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private JSONObject buildDeviceJson(String isEmulator) {
        JSONObject json = new JSONObject();
        // If getDeviceId throws, the catch skips both puts, and the object returned carries
        // neither key.
        try {
            json.put("device_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            json.put("is_emulator", isEmulator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private void reportDebugLog(JSONObject jsonObject) {
        // The same payload goes to MonitorManager and to the SDK monitor log service under
        // "game_debug_monitor".
        MonitorManager.INSTANCE.monitorCommonLog("game_debug_monitor", jsonObject);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog("game_debug_monitor", jsonObject);
    }
}
