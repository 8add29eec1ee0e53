/*
 * Sends analytics events for age-gate, login, phone-login and app-launch steps through
 * PageMonitor, each as a map of parameters, and writes most of them to the debug log. Three flows
 * time themselves: a call carrying that flow's starting id stamps a static start time, and each
 * later call in the flow reports the seconds elapsed since that stamp. The duration and
 * lastTimestamp fields are shared by all three timed flows and are overwritten on each timed call,
 * while each flow keeps its own start field. A timed call made before its flow's starting id
 * measures from a start of zero, so the order of calls matters.
 */
package com.jalrofen.together.analytics;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppReporter {
    private final static String LOG_TAG = CommonUtil.addAppPrefix("UnityAppLaunch");

    /**
     * Seconds, as a float, computed by whichever timed report ran last; it is a per-call scratch
     * value, not a running total.
     */
    private static float duration;
    private static long lastTimestamp;
    private static long unityLaunchStart;
    private static long nativeLaunchStart;
    private static long ageGateStart;

    /**
     * Id 100 restarts the age-gate clock, so that call itself reports 0; a later call 2500 ms
     * after it reports 2.5. No other id moves the start.
     */
    public static void reportAgeGateFlow(int agegate_id) {
        lastTimestamp = System.currentTimeMillis();
        if (agegate_id == 100) {
            ageGateStart = lastTimestamp;
        }
        duration = (lastTimestamp - ageGateStart) / 1000f;


        Map<String, Object> params = new HashMap<>();
        params.put("agegate_id", agegate_id);
        params.put("duration", duration);
        PageMonitor.getInstance().reportEvent("agegate_flow", params);

        HamletLogUtil.d(LOG_TAG, "reportAgeGateFlow: agegate_id: " + agegate_id + " duration: " + duration);
    }

    /**
     * Untimed: the caller supplies the duration and it is sent as given. The parameter shadows the
     * static duration field, which is left unchanged here.
     */
    public static void reportLoginDuration(int action, float duration) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("duration", duration);
        PageMonitor.getInstance().reportEvent("login_duration", params);

        HamletLogUtil.d(LOG_TAG, "reportLoginDuration: action: " + action + ", duration: " + duration);
    }

    public static void reportLoginServiceCheck(int is_service_stop) {
        Map<String, Object> params = new HashMap<>();
        params.put("is_service_stop", is_service_stop);
        PageMonitor.getInstance().reportEvent("login_service_check", params);

        HamletLogUtil.d(LOG_TAG, "reportLoginServiceCheck: is_service_stop: " + is_service_stop);
    }

    public static void reportLoginStartClick(int login_button_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("login_button_id", login_button_id);
        PageMonitor.getInstance().reportEvent("login_start_click", params);

        HamletLogUtil.d(LOG_TAG, "reportLoginStartClick: login_button_id: " + login_button_id);
    }

    public static void reportNativeAppLaunch(int launch_id, int status) {
        lastTimestamp = System.currentTimeMillis();
        // The native flow starts at 101, while the age-gate and Unity flows start at 100.
        if (launch_id == 101) {
            nativeLaunchStart = lastTimestamp;
        }
        duration = (lastTimestamp - nativeLaunchStart) / 1000f;

        Map<String, Object> params = new HashMap<>();
        params.put("launch_id", launch_id);
        params.put("status", status);
        params.put("duration", duration);
        PageMonitor.getInstance().reportEvent("native_app_launch", params);

        HamletLogUtil.d(LOG_TAG, "reportNativeAppLaunch: launch_id: " + launch_id + " status: " + status + " duration: " + duration);
    }

    /**
     * Shortcut for a step with no error: passes error_code 0 and an empty error_msg to
     * reportPhoneLoginFlow.
     */
    public static void reportPhoneLoginStep(int phone_login_id) {
        reportPhoneLoginFlow(phone_login_id, 0, "");
    }

    public static void reportPhoneLoginFlow(int phone_login_id, int error_code, String error_msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone_login_id", phone_login_id);
        params.put("error_code", error_code);
        params.put("error_msg", error_msg);
        PageMonitor.getInstance().reportEvent("phone_login_flow", params);

        HamletLogUtil.d(LOG_TAG, "reportPhoneLoginFlow: phone_login_id: " + phone_login_id + ", error_code: " + error_code + ", error_msg: " + error_msg);
    }

    public static void reportUnityAppLaunch(int launch_id) {
        lastTimestamp = System.currentTimeMillis();
        if (launch_id == 100) {
            unityLaunchStart = lastTimestamp;
        }
        duration = (lastTimestamp - unityLaunchStart) / 1000f;

        Map<String, Object> params = new HashMap<>();
        params.put("launch_id", launch_id);
        params.put("duration", duration);
        PageMonitor.getInstance().reportEvent("unity_app_launch", params);

        HamletLogUtil.d(LOG_TAG, "reportUnityAppLaunch: launch_id: " + launch_id + "duration: " + duration);
    }

    /**
     * Sends the failure event without a debug log line and without touching the timing fields.
     */
    public static void reportUnityAppLaunchError(int launch_id, int error_code, String error_msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("launch_id", launch_id);
        params.put("error_code", error_code);
        params.put("error_msg", error_msg);
        PageMonitor.getInstance().reportEvent("unity_app_launch_error", params);
    }
}
