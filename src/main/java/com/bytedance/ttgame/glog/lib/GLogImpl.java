/*
 * Base logger behind GLog that forwards to static methods of com.ss.android.agilelogger.a once
 * init has configured them. init resolves the log directory, builds a b config from GLogConfig and
 * marks the instance initialized. Each level method maps to a numeric Android priority and funnels
 * through log, which picks the matching call and drops every message until init has run.
 * activeUploadLog and cloudCollect do nothing here.
 */
package com.bytedance.ttgame.glog.lib;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.glog.api.GLogApi;
import com.bytedance.ttgame.glog.api.GLogConfig;
import com.bytedance.ttgame.glog.api.IGLogUploadCallback;
import com.ss.android.agilelogger.b;

abstract class GLogImpl implements GLogApi {
      
  protected static final String TAG = "GLog";
  /**
   * Null until the first successful init, after which it holds the resolved directory.
   */
  protected String logDirPath;
  private final String initTips = "----- Please initialize GLog first. -----";
  /**
   * Guards header and log, and is set only after init finishes without an exception, so a failed
   * init can be retried.
   */
  private boolean isInit = false;

  @Override
    public void activeUploadLog(long uploadBeginTime, long uploadEndTime, String uploadPath, IGLogUploadCallback callback) {
    }

    @Override
    public void changeLevel(final int level) {
    com.ss.android.agilelogger.a.changeLevel(level);
  }

    @Override
    public void cloudCollect(final String tag, final long time, final long ttl) {

    }

  @Override
  public void d(final String tag, final String msg) {
    log(3, tag, msg, null);
  }

    @Override
    public void e(final String tag, final String msg) {
    log(6, tag, msg, null);
  }

  @Override
  public String getLogDirPath() {
    return this.logDirPath;
  }

    @Override
    public void header(final int level, final String tag, final String msg) {
    if (!isInit) {
          Log.d(TAG, initTips);
          return;
        }
        com.ss.android.agilelogger.a.header(level, tag, msg);
  }

  @Override
  public void i(final String tag, final String msg) {
    log(4, tag, msg, null);
  }

  @Override
  public void init(final GLogConfig config) {
    // 判断是否是第一次初始化
    if (isInit) {
      return;
    }
    String logPath2GLog = config.getLogDirPath();
    // A null or empty path from the config falls back to the absolute path of the File that
    // getDefaultLogDir returns for the config's Context.
    logDirPath = TextUtils.isEmpty(logPath2GLog) ?
        com.ss.android.agilelogger.utils.a.getDefaultLogDir(config.getContext()).getAbsolutePath()
        :
        logPath2GLog;
    final b.a builder = new b.a(config.getContext());
    builder.setEncrypt(config.isEncrypt());
    builder.setPubKey(config.getPubKey());
    builder.setLevel(config.getLevel());
    builder.setLogDirPath(logDirPath);
    // The init call runs before setDebug, and isInit is set last, so a throw from either call
    // leaves the instance uninitialized.
    com.ss.android.agilelogger.a.init(builder.build());
    com.ss.android.agilelogger.a.setDebug(config.isDebug());
    isInit = true;
  }

  @Override
  public void log(final int level, final String tag, final String msg, final Object tr) {
    if (!isInit) {
      Log.d(TAG, initTips);
      return;
    }
    // Levels follow android.util.Log priorities 2 to 6 (VERBOSE to ERROR); any other value,
    // including ASSERT 7, is dropped with no output.
    if (level == 2) {
      com.ss.android.agilelogger.a.v(tag, msg);
    } else if (level == 3) {
      com.ss.android.agilelogger.a.d(tag, msg);
    } else if (level == 4) {
      com.ss.android.agilelogger.a.i(tag, msg);
    } else if (level == 5) {
      // tr counts only when it is a Throwable; any other object is ignored and the message-only
      // overload is used. With a Throwable and a null or empty msg, the tag-and-Throwable overload
      // is chosen, and that is the branch w(tag, tr) and e(tag, tr) reach, since both pass a null
      // msg.
      if (tr instanceof Throwable) {
        if (TextUtils.isEmpty(msg)) {
          com.ss.android.agilelogger.a.w(tag, (Throwable) tr);
        } else {
          com.ss.android.agilelogger.a.w(tag, msg, (Throwable) tr);
        }

      } else {
        com.ss.android.agilelogger.a.w(tag, msg);
      }
    } else if (level == 6) {
      if (tr instanceof Throwable) {
        if (TextUtils.isEmpty(msg)) {
          com.ss.android.agilelogger.a.e(tag, (Throwable) tr);
        } else {
          com.ss.android.agilelogger.a.e(tag, msg, (Throwable) tr);
        }
      } else {
        com.ss.android.agilelogger.a.e(tag, msg);
      }
    }
  }

    @Override
    public void v(final String tag, final String msg) {
    log(2, tag, msg, null);
  }

    @Override
    public void w(final String tag, final String msg) {
    log(5, tag, msg, null);
  }

  @Override
  public void e(final String tag, final String msg, final Throwable tr) {
    log(6, tag, msg, tr);
  }

  @Override
  public void w(final String tag, final String msg, final Throwable tr) {
    log(5, tag, msg, tr);
  }

    @Override
    public void e(final String tag, final Throwable tr) {
      log(6, tag, null, tr);
    }

    @Override
    public void w(final String tag, final Throwable tr) {
     log(5, tag, null, tr);
  }
}
