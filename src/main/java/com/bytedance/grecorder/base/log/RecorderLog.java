/*
 * Static logging front end that tags messages with a ByteREC[Java] prefix and writes them through
 * a LogPrinter when one is held, else through android.util.Log. Debug output is gated by
 * GRecorder.DEBUG or by an online-log switch that increateLogCount opens once per 100 calls and
 * setIsOpenAllDebugLog can hold open. Info, warn and error calls compare against level. Every
 * error call also sends its message to MonitorReporter as an other-info event before any level
 * test, so errors are reported even when they are not printed.
 */
package com.bytedance.grecorder.base.log;

import android.util.Log;

import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.monitor.MonitorReporter;
import com.bytedance.grecorder.base.utils.AppUtils;

public class RecorderLog {

  /**
   * Starts at INFO and is not reassigned in this class, so the tagged i, all w and all e overloads
   * print on every call.
   */
  private static int level = Log.INFO;
  private static boolean onlineLogEnabled = false;
  private static boolean allDebugLogEnabled = false;
  private static int logCount = 0;
  private static LogPrinter printer = null;


  /**
   * VERBOSE when GRecorder.DEBUG is set, else INFO; since DEBUG sits below INFO, a non-debug build
   * prints d calls only while enableOnlineLog is true.
   */
  private static int currentLevel() {
    return GRecorder.DEBUG ? Log.VERBOSE : Log.INFO;
  }


  public static int d(String tag, String msg) {
    if (currentLevel() <= Log.DEBUG || enableOnlineLog()) {
      return printer == null ? Log.d(tag(tag), msg) : printer.d(tag(tag), msg, null);
    }
    return 0;
  }

  public static int d(String msg) {
    if (currentLevel() <= Log.DEBUG || enableOnlineLog()) {
      return printer == null ? Log.d("ByteREC[Java]", msg) : printer.d("ByteREC[Java]", msg, null);
    }
    return 0;
  }

  public static int i(String tag, String msg) {
    if (level <= Log.INFO) {
      return printer == null ? Log.i(tag(tag), msg) : printer.i(tag(tag), msg, null);
    }
    return 0;
  }

  public static int i(String msg) {
    if (currentLevel() <= Log.INFO) {
      return printer == null ? Log.i("ByteREC[Java]", msg) : printer.i("ByteREC[Java]", msg, null);
    }
    return 0;
  }

  public static int w(String tag, String msg) {
    if (level <= Log.WARN) {
      return printer == null ? Log.w(tag(tag), msg) : printer.w(tag(tag), msg, null);
    }
    return 0;
  }

  public static int w(String msg) {
    if (level <= Log.WARN) {
      return printer == null ? Log.w("ByteREC[Java]", msg) : printer.w("ByteREC[Java]", msg, null);
    }
    return 0;
  }

  public static int w(String tag, String msg, Throwable tr) {
    if (level <= Log.WARN) {
      return printer == null ? Log.w(tag(tag), msg, tr) : printer.w(tag(tag), msg, tr);
    }
    return 0;
  }

  public static int e(String tag, String msg) {
    // Sent as type -1 and status 32000 before the level test; the monitor path logs through d, not
    // e, so this does not recurse.
    MonitorReporter.inst().reportOtherinfo(-1, 32000, msg);
    if (level <= Log.ERROR) {
      return printer == null ? Log.e(tag(tag), msg) : printer.e(tag(tag), msg, null);
    }
    return 0;
  }

  public static int e(String msg) {
    MonitorReporter.inst().reportOtherinfo(-1, 32000, msg);
    if (level <= Log.ERROR) {
      return printer == null ? Log.e("ByteREC[Java]", msg) : printer.e("ByteREC[Java]", msg, null);
    }
    return 0;
  }

  public static int e(String tag, String msg, Throwable tr) {
    MonitorReporter.inst().reportOtherinfo(-1, 32000, msg);
    if (level <= Log.ERROR) {
      return printer == null ? Log.e(tag(tag), msg, tr) : printer.e(tag(tag), msg, tr);
    }
    return 0;
  }

  /**
   * Skipped in debug apps. Otherwise each call advances the counter, and only the 100th call turns
   * online logging on and resets the count; the next call turns it off again.
   */
  public static void increateLogCount() {
    if (AppUtils.isDebug()) {
      return;
    }
    logCount++;
    if (logCount == 100) {
      logCount = 0;
      onlineLogEnabled = true;
    } else {
      onlineLogEnabled = false;
    }
  }

  public static boolean enable() {
    return enableOnlineLog();
  }

  public static boolean enableOnlineLog() {
    return onlineLogEnabled || allDebugLogEnabled;
  }

  public static void setIsOpenAllDebugLog(boolean enabled) {
    allDebugLogEnabled = enabled;
  }

  public static int logTr(String msg, Throwable tr) {
    if (AppUtils.isDebug()) {
      throw new RuntimeException("Catch unhandled exception, current is debug, remind you to fix it." + tr.getMessage(), tr);
    } else {
      // The caller's msg becomes the tag here, and a fixed text becomes the message.
      return e(msg, "Unhandled exception, log it in release state", tr);
    }
  }

  public interface LogPrinter {
    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg, Throwable tr);
  }

  /**
   * For example, tag("Encoder") yields ByteREC[Java][Encoder].
   */
  private static String tag(String tag) {
    return "ByteREC[Java][" + tag + "]";
  }
}
