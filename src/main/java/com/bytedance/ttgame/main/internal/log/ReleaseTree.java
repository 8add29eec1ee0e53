/*
 * A Timber tree that forwards a message to its parent tree only in debug mode or for warnings and
 * errors. In the CN flavor it also copies every message to a static LogSink as a JSON object.
 */
package com.bytedance.ttgame.main.internal.log;

import android.util.Log;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import gsdk.impl.main.DEFAULT.LogSink;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseTree extends ThreadAwareDebugTree {

    /**
     * Set through setALogContext; while it is null, nothing is written to the sink.
     */
    private static LogSink sALogContext = null;

    public static void setALogContext(LogSink logSink) {
        ReleaseTree.sALogContext = logSink;
    }

    private void write2Alog(int priority, String tag, String message) {
        if (sALogContext != null) {
            // The message is wrapped as {"msg": ...} before it goes to the sink; verbose and
            // assert priorities fall to the default case and are dropped.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", message);
            } catch (JSONException e) {
            }
            String logMsg = jsonObject.toString();
            switch (priority) {
                case Log.INFO:
                    sALogContext.logInfo(tag, logMsg);
                    break;
                case Log.DEBUG:
                    sALogContext.logDebug(tag, logMsg);
                    break;
                case Log.ERROR:
                    sALogContext.logError(tag, logMsg);
                    break;
                case Log.WARN:
                    sALogContext.logWarning(tag, logMsg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!isLoggable(tag, priority)) {
            return;
        }
        // isLoggable always returns true, so the guard above never filters; the throwable reaches
        // the parent tree only, never the sink.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).isDebug() || priority == Log.WARN || priority == Log.ERROR) {
            super.log(priority, tag, message, t);
        }
        if (FlavorUtilKt.isCnFlavor()) {
            write2Alog(priority, tag, message);
        }
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return true;
    }
}
