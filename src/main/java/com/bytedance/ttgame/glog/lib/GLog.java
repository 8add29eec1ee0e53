/*
 * Singleton logger that picks, on every call, between the GLogImpl path and plain
 * android.util.Log, based on the enableI18n flag that init captures. Until init runs the flag is
 * false, so every call goes straight to Log. After init with enableI18n true, calls go to
 * GLogImpl, which forwards them to classes in com.ss.android.agilelogger. activeUploadLog first
 * runs the base no-op. It then hands the log directory to ApmMonitor with a flush callback and
 * relays the outcome to the caller's IGLogUploadCallback.
 */
package com.bytedance.ttgame.glog.lib;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.apm.alog.LogUploadCallback;
import com.bytedance.apm.alog.LogFlushCallback;
import com.bytedance.ttgame.glog.api.GLogConfig;
import com.bytedance.ttgame.glog.api.IGLogUploadCallback;
import com.ss.android.agilelogger.a;
import com.ss.android.agilelogger.b;

import org.json.JSONObject;

public class GLog extends GLogImpl {

    /**
     * Volatile so the double-checked lock in newInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile GLog gLog;
    /**
     * Written on every init call and read by every logging method; it stays false until init runs.
     */
    private boolean enableI18n;

    /**
     * Despite the name, this returns the one shared instance and creates it under the class lock
     * only on the first call.
     */
    public static GLog newInstance() {
        if (gLog == null) {
            synchronized (GLog.class) {
                if (gLog == null) {
                    gLog = new GLog();
                }
            }
        }
        return gLog;
    }

    private GLog() {
    }

    @Override
    public void activeUploadLog(
            long uploadBeginTime, long uploadEndTime, String extra, final IGLogUploadCallback callback) {
        super.activeUploadLog(uploadBeginTime, uploadEndTime, extra, callback);
        // Reads the static sConfig directly, so the upload uses that directory rather than the
        // path stored in GLogConfig.
        b config = a.sConfig;
        // Uploads only when the logger config exists and has a non-empty log dir. Otherwise it
        // warns and reports failure to the callback.
        if (config != null && !TextUtils.isEmpty(config.getLogDirPath())) {
            // Both times are divided by 1000 with integer division, so 1234567 becomes 1234; extra
            // is passed through unchanged.
            com.bytedance.apm.ApmMonitor.activeUploadAlog(a.sConfig.getLogDirPath(), uploadBeginTime / 1000, uploadEndTime / 1000, extra, new LogFlushCallback() {
                @Override
                public void flushAlogDataToFile() {
                    try {
                        // Any exception from the flush request or the sleep, including an
                        // interrupt, is logged here and not rethrown.
                        a.asyncFlush();
                        // Holds this callback for one second after the flush request, so whatever
                        // runs after it returns starts no sooner.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.e("GLog", "[uploadAlogInternal] Error in flush Alog to file!", e);
                    }
                }
            }, new LogUploadCallback() {
                @Override
                public void onCallback(boolean success, @Nullable JSONObject data) {
                    if (callback != null) {
                        // The JSON data is dropped, and the second argument is always 0 on this
                        // path.
                        callback.onCallback(success, 0);
                    }
                }
            });
        } else {
            String msg;
            // The two causes differ only in the warning text; the callback receives false in both
            // cases.
            if (a.sConfig == null) {
                msg = "[uploadAlogInternal] Error : ALog.sConfig is null";
            } else {
                msg = "[uploadAlogInternal] Error : Alog logDirPath is empty!";
            }
            Log.w("GLog", msg);
            if (callback != null) {
                callback.onCallback(false, 0);
            }
        }
    }

    @Override
    public void changeLevel(final int level) {
        // When disabled, the level change is skipped entirely and nothing is forwarded.
        if (enableI18n) {
            super.changeLevel(level);
        }
    }

    @Override
    public void d(final String tag, final String msg) {
        if (enableI18n) {
            super.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    @Override
    public void e(final String tag, final String msg) {
        if (enableI18n) {
            super.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    @Override
    public void header(final int level, final String tag, final String msg) {
        if (enableI18n) {
            super.header(level, tag, msg);
        } else {
            // Log.println takes the same numeric priority, so level 6 prints as an error line.
            Log.println(level, tag, msg);
        }
    }

    @Override
    public void i(final String tag, final String msg) {
        if (enableI18n) {
            super.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    /**
     * 注意，GLogConfig.setEnableI18n决定GLog是否生效
     */
    @Override
    public void init(final GLogConfig config) {
        // Stored before the base init, so a repeat init that GLogImpl ignores still switches
        // routing between GLogImpl and Log.
        enableI18n = config.isEnableI18n();
        Log.d("GLog", "---------init GLog I18N.");
        if (enableI18n) {
            super.init(config);
        } else {
            Log.d("GLog", "---------close i18n GLog feature, use Android Log instead.");
        }
    }

    @Override
    public void log(final int level, final String tag, final String msg, final Object tr) {

        if (enableI18n) {
            super.log(level, tag, msg, tr);
        } else {
            // On this path tr is not printed; only level, tag and msg reach Log.println.
            Log.println(level, tag, msg);
        }
    }

    @Override
    public void v(final String tag, final String msg) {
        if (enableI18n) {
            super.v(tag, msg);
        } else {
            Log.v(tag, msg);
        }
    }

    @Override
    public void w(final String tag, final String msg) {
        if (enableI18n) {
            super.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    @Override
    public void e(final String tag, final String msg, final Throwable tr) {
        if (enableI18n) {
            super.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }

    @Override
    public void w(final String tag, final String msg, final Throwable tr) {
        if (enableI18n) {
            super.w(tag, msg, tr);
        } else {
            Log.w(tag, msg, tr);
        }
    }

    @Override
    public void e(final String tag, final Throwable tr) {
        if (enableI18n) {
            super.e(tag, tr);
        } else {
            // An empty message is passed, so Log prints only the stack trace under the tag; the
            // GLogImpl path passes null instead.
            Log.e(tag, "", tr);
        }
    }

    @Override
    public void w(final String tag, final Throwable tr) {
        if (enableI18n) {
            super.w(tag, tr);
        } else {
            Log.w(tag, tr);
        }
    }

    @Override
    public String getLogDirPath() {
        // Returns an empty string, not null, when disabled, because init never set up a directory
        // in that case.
        return enableI18n ? super.getLogDirPath() : "";
    }
}
