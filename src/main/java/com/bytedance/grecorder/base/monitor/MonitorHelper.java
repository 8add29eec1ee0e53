package com.bytedance.grecorder.base.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.utils.AppUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorHelper {

  /**
   * Fetched once at class load for id 3060; every monitorEvent goes through this instance.
   */
  private static SDKMonitor sdkMonitor = SDKMonitorUtils.getInstance("3060");
  private static String appName;
  private static List<String> configUrls; // 上传设置项 url
  private static List<String> reportUrls; // 上传错误项 url


  /**
   * 接收 sdk monitor 参数
   */
  public static void setsConfigUrls(List<String> configUrls) {
    MonitorHelper.configUrls = configUrls;
  }

  public static void setsReportUrls(List<String> reportUrls) {
    MonitorHelper.reportUrls = reportUrls;
  }

  /**
   * Both URL lists are read from the static fields at this point, so values set afterwards are not
   * picked up by this initialization.
   */
  public static void initMonitorSDK(
      Context context,
      String deviceID,
      String hostAid,
      String appVersionCode,
      String updateVersionCode,
      String channel) {

    // 定义公参
    JSONObject commonParams = new JSONObject();
    // Split into two try blocks so that a JSONException in the first group does not skip the host
    // and version fields.
    try {
      commonParams.put("device_id", AppUtils.optString(deviceID));
      commonParams.put("channel", AppUtils.optString(channel));
      commonParams.put("sdk_version", "0.1.28-rc.8-gsdk");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      commonParams.put("host_aid", AppUtils.optString(hostAid));
      commonParams.put("app_version", AppUtils.optString(appVersionCode));
      commonParams.put("update_version_code", AppUtils.optString(updateVersionCode));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    List<String> configUrls = MonitorHelper.configUrls;
    List<String> uploadUrls = MonitorHelper.reportUrls;
    SDKMonitorUtils.setConfigUrl("3060", configUrls);
    SDKMonitorUtils.setDefaultReportUrl("3060", uploadUrls);
    SDKMonitorUtils.initMonitor(context, "3060", commonParams, null);
  }

  /**
   * Looks the class up by name and calls its static registerSdk(int, String) with 3060 and the SDK
   * version, so the class is needed only at run time. Any failure, including a missing class, is
   * logged through RecorderLog.e, which also reports it as an other-info event.
   */
  public static void initNpth() {
    try {
      Class<?> clazz = Class.forName("com.bytedance.crash.Npth");
      Method initNpthApm = clazz.getMethod("registerSdk", int.class, String.class);
      initNpthApm.invoke(null, Integer.valueOf("3060"), "0.1.28-rc.8-gsdk");
    } catch (Exception e) {
      RecorderLog.e("MonitorLog", "initNpth:" + e.getMessage());
    }
  }

  /**
   * 发送 sdkMonitor 相关
   */
  public static void monitorEvent(String logType, JSONObject logs, JSONObject metric, JSONObject extra) {
    // Callers may pass null logs; a fresh object is made so the common fields can still be
    // attached.
    if (logs == null) {
      logs = new JSONObject();
    }

    // 添加上报的公共参数
    try {
      // Common fields are added only once an app context exists; without one, the event carries
      // just the caller's fields.
      if (GRecorder.getAppContext() != null) {
        // getAppName returns null on failure, so the lookup is retried on later events until it
        // succeeds.
        if (null == appName) {
          appName = getAppName(GRecorder.getAppContext());
        }
        logs.put("package_name", GRecorder.getAppContext().getPackageName());
        logs.put("app_name", appName);
        logs.put("game_name", GRecorder.getGameName());
        logs.put("manufacturer", Build.MANUFACTURER);
        logs.put("model", Build.MODEL);
        logs.put("sdk_version_name", "0.1.28-rc.8-gsdk");
      }
    } catch (JSONException e) {
    }

    printDebugEvent(logType, logs, metric, extra);
    sdkMonitor.monitorEvent(logType, logs, metric, extra);
  }

  /**
   * grecorder_graphics_start
   */
  public static void onStartEvent(int status, String msg, String track_id, String type) {
    // Type and status go into the category object, and track id plus an optional message go into
    // extra; a null or empty msg adds no message key. The three helpers below use the same layout.
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("track_id", track_id);
      if (!TextUtils.isEmpty(msg)) {
        jsonObject.put("message", msg);
      }
      JSONObject categoryObject = new JSONObject();
      categoryObject.put("type", type);
      categoryObject.put("status", status);
      monitorEvent("grecorder_graphics_start", categoryObject, null, jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void onUnityStartEvent(int status, String type, String errMsg, String track_id) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("track_id", track_id);
      if (!TextUtils.isEmpty(errMsg)) {
        jsonObject.put("message", errMsg);
      }
      JSONObject categoryObject = new JSONObject();
      categoryObject.put("type", type);
      categoryObject.put("status", status);
      monitorEvent("unity_recorder_start", categoryObject, null, jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void onUnityStopEvent(int status, String type, String errMsg, String track_id) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("track_id", track_id);
      if (!TextUtils.isEmpty(errMsg)) {
        jsonObject.put("message", errMsg);
      }
      JSONObject categoryObject = new JSONObject();
      categoryObject.put("type", type);
      categoryObject.put("status", status);
      monitorEvent("unity_recorder_stop", categoryObject, null, jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * grecorder_graphics_stop
   */
  public static void onStopEvent(int status, String msg, String track_id, String type) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("track_id", track_id);
      if (!TextUtils.isEmpty(msg)) {
        jsonObject.put("message", msg);
      }
      JSONObject categoryObject = new JSONObject();
      categoryObject.put("type", type);
      categoryObject.put("status", status);
      monitorEvent("grecorder_graphics_stop", categoryObject, null, jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * grecorder_graphics_empty_frame
   */
  public static void reportGraphicsEmptyFrame(int status, String msg, String type) {
    // Unlike the start and stop helpers, msg is sent as track_id and no message field is added.
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("track_id", msg);
      JSONObject categoryObject = new JSONObject();
      categoryObject.put("type", type);
      categoryObject.put("status", status);
      monitorEvent("grecorder_graphics_empty_frame", categoryObject, null, jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * grecorder_duration_capture
   */
  public static void reportCaptureDurationEvent(int status, long duration, boolean isRecording, String type) {
    // Recording state is sent as 1 or 0, and duration goes in metric rather than category, with no
    // extra object.
    try {
      JSONObject categoryObject = new JSONObject();
      categoryObject.put("type", type);
      categoryObject.put("status", status);
      categoryObject.put("is_recording", isRecording ? 1 : 0);
      JSONObject metricObject = new JSONObject();
      metricObject.put("duration", duration);
      monitorEvent("grecorder_duration_capture", categoryObject, metricObject, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * 获取 app 名
   */
  private static String getAppName(Context context) {
    // Returns null when the package lookup or the label cast fails.
    String appName = null;
    try {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo =
          packageManager.getApplicationInfo(context.getPackageName(), 0);
      appName = (String) packageManager.getApplicationLabel(applicationInfo);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return appName;
  }

  private static void printDebugEvent(String logType, JSONObject logs, JSONObject metric, JSONObject extra) {
    // Builds the echo only in debug apps and prints it only when RecorderLog.enable() is true;
    // org.json drops keys whose value is null, so a missing metric or extra does not appear.
    if (AppUtils.isDebug()) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("event_name", logType);
        jsonObject.put("category", logs);
        jsonObject.put("metric", metric);
        jsonObject.put("extra", extra);
        if (RecorderLog.enable()) {
          RecorderLog.d("MonitorLog", jsonObject.toString());
        }
      } catch (JSONException e1) {
      }
    }
  }
}
