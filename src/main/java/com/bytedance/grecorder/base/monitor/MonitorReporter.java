/*
 * Process-wide singleton that reports per-frame errors as grecorder_frame_info events and other
 * messages as grecorder_other_info events through MonitorHelper.monitorEvent. start clears state
 * and sets the track id attached to frame reports. reportInterval and reportOnce share
 * lastReportTimes keyed by error code, so a code sent by either one affects the other until clear
 * or start.
 */
package com.bytedance.grecorder.base.monitor;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

// SDK 埋点信息收集基础类
public class MonitorReporter {

  private static MonitorReporter instance;
  private Map<String, Object> values = new ConcurrentHashMap<>();
  private Map<String, Object> extras = new ConcurrentHashMap<>();
  private Map<Integer, Long> lastReportTimes = new ConcurrentHashMap<>(); // <error_code, last_time>
  private String trackId;

  /**
   * Created lazily on first call, with the null check repeated inside the class lock.
   */
  public static MonitorReporter inst() {
    if (instance == null) {
      synchronized (MonitorReporter.class) {
        if (instance == null) {
          instance = new MonitorReporter();
        }
      }
    }
    return instance;
  }

  public void clear() {
    values.clear();
    extras.clear();
    lastReportTimes.clear();
  }

  public void report(long resourceId, int event, int error, String msg) {
    try {
      JSONObject extra = new JSONObject();
      extra.put("track_id", trackId);
      if (!TextUtils.isEmpty(msg)) {
        extra.put("error_msg", msg);
      }
      JSONObject category = new JSONObject();
      category.put("type", event);
      category.put("status", error);
      // The resourceId argument is sent under the timestamp key.
      category.put("timestamp", resourceId);
      MonitorHelper.monitorEvent("grecorder_frame_info", category, null, extra);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Drops a report when the same error code was sent less than 1000 ms ago: a send at 5000 ms
   * blocks one at 5600 ms and allows one at 6000 ms. An unseen code counts from 0, so its first
   * report passes.
   */
  public void reportInterval(long resourceId, int event, int error, String msg) {
    Long lastReportTime;
    if (lastReportTimes.containsKey(error)) {
      lastReportTime = lastReportTimes.get(error);
    } else {
      lastReportTime = null;
    }
    lastReportTime = lastReportTime == null ? 0 : lastReportTime;
    long interval = 1000;
    long now = System.currentTimeMillis();
    if ((now - lastReportTime) < interval) {
      return;
    }
    lastReportTimes.put(error, System.currentTimeMillis());
    report(resourceId, event, error, msg);
  }

  /**
   * Sends only the first report for each error code until clear or start resets the map.
   */
  public void reportOnce(long resourceId, int event, int error, String msg) {
    if (lastReportTimes.containsKey(error)) {
      return;
    }
    lastReportTimes.put(error, System.currentTimeMillis());
    report(resourceId, event, error, msg);
  }

  public void reportOtherinfo(int event, int error, String msg) {
    try {
      JSONObject extra = new JSONObject();
      if (!TextUtils.isEmpty(msg)) {
        extra.put("error_msg", msg);
      }
      JSONObject category = new JSONObject();
      category.put("type", event);
      category.put("status", error);
      MonitorHelper.monitorEvent("grecorder_other_info", category, null, extra);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void start(String trackId) {
    clear();
    this.trackId = trackId;
  }
}
