/*
 * Reports GSDK login outcomes to the SDK monitor service and the debug log. Each report builds one
 * extra JSON object with the device id, login way, open id or error, and an optional user id. That
 * object is sent both as a monitor event, wrapped under extra, and as a common log tagged
 * game_debug_monitor. Failures go to both the all-logins and the error events with status 1 and
 * the error code. Successes go only to the all-logins event, with status 0 and a duration metric.
 */
package com.bytedance.ttgame.channel.account;

import android.text.TextUtils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.account.api.LoginLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorRbiUtils {

    private static final String LoginTAG = "gsdk_account_monitor_rbi_utils";
    private static final String MonitorLogTAG = "game_debug_monitor";

    /**
     * 业务场景bid说明
     * 登录状态(成功与失败)
     */
    public static String LOGIN_GSDK_STATUS_ALL = "login_gsdk_status_all";

    /**
     * 登录失败
     */
    public static String LOGIN_GSDK_STATUS_ERROR = "login_gsdk_status_error";


    /**
     * 错误上报的业务定义字段
     */
    // 设备ID
    public static final String DEVICE_ID = "device_id";

    //错误码
    public static final String ERROR_CODE = "error_code";

    //错误信息
    public static final String ERROR_MSG = "error_msg";

    // SDK 生成的open id
    public static final String SDK_OPNE_ID = "sdk_open_id";

    // 用户ID
    public static final String USER_ID = "user_id";

    // 登录方式
    public static final String LOGIN_WAY = "login_way";

    // 额外扩展字段
    public static final String EXTRA = "extra";

    // 打点 + metric 字段定义
    public static final String STATUS = "status";
    public static final String DURATION = "duration";


    //渠道登录失败日志上报
    public static void channelLoginFailMonitor(int errorCode, String errorMsg) {
        // -1 means no user id, and since only positive ids are written, user_id is then left out.
        channelLoginFailMonitor(errorCode, errorMsg, -1);
    }


    //渠道登录失败日志上报
    public static void channelLoginFailMonitor(int errorCode, String errorMsg, long userId) {
        JSONObject object = failExtraObject(errorCode, errorMsg, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), userId);
        // The same extra object feeds both events, so their extra data is identical.
        sendMonitorEvent(LOGIN_GSDK_STATUS_ALL, categoryObjectFail(1, errorCode), null, extraObject(object));
        sendMonitorEvent(LOGIN_GSDK_STATUS_ERROR, categoryObjectFail(1, errorCode), null, extraObject(object));
        // With an empty message the log skips ErrorMsg. For example, code 5 with "" and the
        // default id logs "gsdk login fail code = 5, userId = -1".
        LoginLogger.d(LoginTAG, (TextUtils.isEmpty(errorMsg) ? ("gsdk login fail code = " + errorCode) + ", userId = " + userId : ("gsdk login fail code = " + errorCode + ", ErrorMsg = " + errorMsg) + ", userId = " + userId));
        sendMonitorCommonLog(object);
    }

    //gsdk 渠道登录成功日志上报
    public static void channelLoginSuccessMonitor(String openId, long duration) {
        channelLoginSuccessMonitor(-1, openId, duration);
    }

    //gsdk 渠道登录成功日志上报
    public static void channelLoginSuccessMonitor(long userId, String openId, long duration) {
        JSONObject object = successExtraObject(userId, openId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
        // Unlike the failure path, only the all-logins event is sent, and it carries a metric
        // object.
        sendMonitorEvent(LOGIN_GSDK_STATUS_ALL, categoryObject(0), metricObject(duration), extraObject(object));
        LoginLogger.d(LoginTAG, "gsdk login success uid = " + String.valueOf(userId) + ", openid = " + openId + ", duration = " + duration);
        sendMonitorCommonLog(object);
    }

    private static JSONObject categoryObject(int status) {
        JSONObject category = new JSONObject();
        try {
            category.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Public, so other code can build the same category shape, with both status and error_code
     * set.
     */
    public static JSONObject categoryObjectFail(int status, int error_code) {
        JSONObject category = new JSONObject();
        try {
            category.put(STATUS, status);
            category.put(ERROR_CODE, error_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Wraps the given object under the single key extra. For example, {device_id: d} becomes
     * {extra: {device_id: d}}.
     */
    private static JSONObject extraObject(JSONObject extra) {
        JSONObject object = new JSONObject();
        try {
            object.put(EXTRA, extra);
        } catch (JSONException jsonExcetion) {
            jsonExcetion.printStackTrace();
        }
        return object;
    }

    private static JSONObject metricObject(long duration) {
        JSONObject metric = new JSONObject();
        try {
            // A negative duration leaves the metric object empty; the event still receives that
            // empty object.
            if (duration >= 0) {
                metric.put(DURATION, duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metric;
    }

    private static JSONObject successExtraObject(long userId, String openId, String loginWay) {
        try {
            JSONObject params = new JSONObject();
            params.put(DEVICE_ID, ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());

            // Zero and negative ids, including the -1 default, are omitted.
            if (userId > 0) {
                params.put(USER_ID, userId);
            }

            params.put(SDK_OPNE_ID, openId);
            params.put(LOGIN_WAY, loginWay);

            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building returns null, and that null is then passed on as both the
        // wrapped extra and the common-log params.
        return null;
    }

    //创建登录失败的公参
    private static JSONObject failExtraObject(int errorCode, String extraErrorMessage, String loginWay, long userId) {
        try {
            JSONObject params = new JSONObject();
            params.put(DEVICE_ID, ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            params.put(ERROR_CODE, errorCode);
            params.put(ERROR_MSG, extraErrorMessage);
            params.put(LOGIN_WAY, loginWay);

            // Same positive-only rule as the success path, so the -1 default leaves user_id out.
            if (userId > 0) {
                params.put(USER_ID, userId);
            }

            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void sendMonitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(event, category, metric, extra);
    }

    //上报公参
    private static void sendMonitorCommonLog(JSONObject params) {
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog(MonitorLogTAG, params);
    }
}
