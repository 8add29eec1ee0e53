/*
 * Collects telemetry about the Ender bridge and hands it to one IEnderMonitor registered through
 * setEnderMonitor; while none is registered, monitorEvent drops every event and sendLogEvent only
 * logs an error. The start, receive, send and error reporters each build category and extra JSON
 * objects and pass them to monitorEvent, which wraps the extra object under "extra" before
 * forwarding it. Running time crosses process restarts through SpUtils: monitorStartServer stamps
 * the start time, recordCloseTime saves the elapsed time, and a later monitorCloseServer reports
 * it and then clears the stored value and exit flag.
 */
package com.bytedance.ttgame.warship.utils;

import android.content.Context;

import com.bytedance.ttgame.ender.EnderBridgeManager;
import com.bytedance.ttgame.ender.model.EnderBridgeMsg;
import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.warship.EnderManager;
import com.bytedance.ttgame.warship.listener.IEnderMonitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ender 内部打点上报类
 */
public class EnderMonitorUtils {

    /**
     * Event names passed as the first argument to IEnderMonitor.monitorEvent, one per kind of
     * report.
     */
    private static final String ENDER_RECEIVE_MSG = "gsdk_ender_receive_msg";
    private static final String ENDER_SEND_MSG = "gsdk_ender_send_msg";
    private static final String ENDER_START_SERVER = "gsdk_ender_start_server";
    private static final String ENDER_CLOSE_SERVER = "gsdk_ender_close_server";
    private static final String ENDER_CALL_ERROR = "gsdk_ender_call_error";

    /**
     * Keys used inside the extra payload of receive, send and error events.
     */
    private static final String CALL_ENDER_TYPE = "callEnderType";
    private static final String IS_SYNC = "isSync";
    private static final String RET_CODE = "retCode";
    private static final String RET_FAIL_MSG = "retFailMsg";
    private static final String RET_METHOD_NAME = "retMethodName";
    private static final String RET_METHOD_PARAM_DIC = "retMethodParamDic";
    private static final String RET_METHOD_PARAM_ARR = "retMethodParamArr";
    private static final String METHOD_NAME = "methodName";
    private static final String MSG_TYPE = "msgType";
    private static final String METHOD_PARAM_DIC = "methodParamDic";
    private static final String CLASS_NAME = "className";
    private static final String METHOD_PARAM_ARR = "methodParamArr";
    private static final String METHOD_CALLBACK_PARAM_ARR = "methodCallbackParamArr";

    private static final String CALL_ERROR_CODE = "errorCode";
    private static final String CALL_ERROR_MSG = "errorMsg";

    /**
     * Category key for the bridge connection type; it is written only when the type is positive.
     */
    private static final String ENDER_CONNECT_TYPE = "ender_connect_type";

    /**
     * Shared sink for every report; null until setEnderMonitor is called.
     */
    private static IEnderMonitor sMonitor;
    /**
     * Wall-clock milliseconds set by monitorStartServer and read by recordCloseTime to compute the
     * running time.
     */
    private static long sStartTime;

    /**
     * 上报关闭 ender 服务事件
     */
    public static void monitorCloseServer(Context context) {
        // A stored runtime of 0 means nothing is pending, either because recordCloseTime was never
        // reached or because an earlier call already reported and cleared it.
        long runtime = SpUtils.getRuntime(context);
        if (runtime == 0) {
            return;
        }
        JSONObject metricJson = new JSONObject();
        try {
            metricJson.put("runningTime", runtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject categoryJson = new JSONObject();
        // Status is 0 after a normal exit and 1 otherwise; SpUtils.isNormalExit defaults to true,
        // so a missing flag counts as normal.
        int status = SpUtils.isNormalExit(context) ? 0 : 1;
        try {
            categoryJson.put("status", status);
            int connectType = SpUtils.getLastEnderType(context);
            // The last connect type is reported once and then reset to 0, so a later close report
            // omits it unless it is stored again.
            if (connectType > 0) {
                categoryJson.put(ENDER_CONNECT_TYPE, connectType);
                SpUtils.setLastEnderType(context, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same metric object is passed as both metric and extra, so runningTime appears in
        // both places of the report.
        monitorEvent(ENDER_CLOSE_SERVER, categoryJson, metricJson, metricJson);
        // Clearing the runtime and restoring the normal-exit flag after reporting keeps the next
        // call from sending the same session twice.
        SpUtils.saveRuntime(context, 0);
        SpUtils.setIsNormalExit(context, true);
    }


    public static void monitorEvent(String eventName, JSONObject categoryJson, JSONObject metricJson, JSONObject extraJson) {
        if (sMonitor == null) {
            return;
        }

        // The extra payload is nested, so the monitor receives {"extra": extraJson} rather than
        // the raw fields.
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("extra", extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sMonitor.monitorEvent(eventName,
                categoryJson,
                metricJson,
                dataJson);
    }


    /**
     * 上报消息接收事件
     */
    public static void monitorReceiveMessage(EnderBridgeMsg enderBridgeMsg, JSONObject json) {
        JSONObject extraJson = new JSONObject();
        try {
            String methodName;
            // for call type 2 the method name is carried in the message body
            boolean methodNameInBody = enderBridgeMsg.callEnderType == 2;
            extraJson.put(CALL_ENDER_TYPE, enderBridgeMsg.callEnderType);
            if (enderBridgeMsg.callEnderType == 0) {
                extraJson.put(MSG_TYPE, json.optInt("type"));
                extraJson.put(METHOD_PARAM_DIC, json.has("param") ? json.optJSONObject("param") : new JSONObject());
            } else if (enderBridgeMsg.callEnderType == 1) {
                extraJson.put(CLASS_NAME, json.optString("ClassName"));
                // optJSONArray returns null when the key is absent, and org.json's put with a null
                // value leaves the key out of the payload.
                extraJson.put(METHOD_PARAM_ARR, json.optJSONArray("Params"));
                extraJson.put(METHOD_CALLBACK_PARAM_ARR, json.optJSONArray("CallBack"));
            }
            extraJson.put(IS_SYNC, enderBridgeMsg.hasRetValue);
            // Example: for callEnderType 2 the name comes from the body's "methodName" field; for
            // type 0 it comes from the common message's target.
            methodName = methodNameInBody ? json.optString(METHOD_NAME) : enderBridgeMsg.commonMsg.getTarget();
            extraJson.put(METHOD_NAME, methodName);

        } catch (Exception e) {
            // Any exception, such as a null json argument, is only logged, and the event is still
            // sent with the fields added before the failure.
            e.printStackTrace();
            EnderLogUtils.e("monitorReceiveMessage exception:", e);
        }
        JSONObject categoryJson = new JSONObject();
        try {
            // The connect type is read from the bridge's live state here, whereas the close report
            // reads the persisted value.
            if (EnderBridgeManager.sCurrentType > 0) {
                categoryJson.put(ENDER_CONNECT_TYPE, EnderBridgeManager.sCurrentType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        monitorEvent(ENDER_RECEIVE_MSG, categoryJson, new JSONObject(), extraJson);
    }

    /**
     * 上报发送消息事件
     *
     * @param callEnderType                    消息类型
     * @param isSync                           是否同步回调
     * @param retCode                          call结果
     * @param retMethodName                    Callback的方法名
     * @param retMethodParamArr                Callback的参数数组
     */
    public static void monitorSendMessage(int callEnderType, boolean isSync, int retCode, String retFailMsg,
                                          String retMethodName,
                                          JSONObject retMethodParamDic, JSONArray retMethodParamArr) {
        // Null string, object or array arguments are left out of the payload by org.json's put.
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put(CALL_ENDER_TYPE, callEnderType);
            extraJson.put(IS_SYNC, isSync);
            extraJson.put(RET_CODE, retCode);
            extraJson.put(RET_FAIL_MSG, retFailMsg);
            extraJson.put(RET_METHOD_NAME, retMethodName);
            extraJson.put(RET_METHOD_PARAM_DIC, retMethodParamDic);
            extraJson.put(RET_METHOD_PARAM_ARR, retMethodParamArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject categoryJson = new JSONObject();
        try {
            if (EnderBridgeManager.sCurrentType > 0) {
                categoryJson.put(ENDER_CONNECT_TYPE, EnderBridgeManager.sCurrentType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        monitorEvent(ENDER_SEND_MSG, categoryJson, new JSONObject(), extraJson);
    }

    public static void monitorStartServer() {
        // The start time is kept only in memory, so it is gone if the process dies before
        // recordCloseTime runs.
        sStartTime = System.currentTimeMillis();
        JSONObject extraJSON = new JSONObject();
        try {
            // In this event the SDK version goes in the category object, and the metric and extra
            // objects stay empty.
            extraJSON.put("sdk_version", EnderManager.sGSDKVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        monitorEvent(ENDER_START_SERVER, extraJSON, new JSONObject(), new JSONObject());
    }

    public static void monitorUniversalCallError(String className, String methodName,
                                                 int errorCode, String errorMsg) {
        // Although named metricJson, this object is passed as the extra payload; category and
        // metric are sent empty.
        JSONObject metricJson = new JSONObject();
        try {
            metricJson.put(CLASS_NAME, className);
            metricJson.put(METHOD_NAME, methodName);
            metricJson.put(CALL_ERROR_CODE, errorCode);
            metricJson.put(CALL_ERROR_MSG, errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        monitorEvent(ENDER_CALL_ERROR,
                new JSONObject(),
                new JSONObject(),
                metricJson);
    }

    public static void recordCloseTime(Context context) {
        long endTime = System.currentTimeMillis();
        // The elapsed time is persisted so that monitorCloseServer can report it later, possibly
        // after a restart.
        SpUtils.saveRuntime(context, endTime - sStartTime);
    }

    /**
     * Unlike monitorEvent, this forwards the caller's JSON unchanged to onEvent and logs an error
     * when no monitor is set.
     */
    public static void sendLogEvent(String eventStr, JSONObject jsonObject) {
        if (sMonitor == null) {
            EnderLogUtils.e("ender monitor is null");
            return;
        }
        sMonitor.onEvent(eventStr, jsonObject);
    }

    public static void setEnderMonitor(IEnderMonitor monitor) {
        sMonitor = monitor;
    }


}
