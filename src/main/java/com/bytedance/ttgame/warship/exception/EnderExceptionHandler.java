/*
 * Routes uncaught exceptions from threads that have no handler of their own to ExceptionActivity.
 * The crash text goes with the launch intent, and then the process ends. A single lazily created
 * instance is used, and initHandler must supply the Context before any crash arrives.
 */
package com.bytedance.ttgame.warship.exception;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.warship.activity.ExceptionActivity;

public class EnderExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;

    public static EnderExceptionHandler getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final EnderExceptionHandler INSTANCE = new EnderExceptionHandler();
    }

    /**
     * This must run before any uncaught exception, because uncaughtException starts the activity
     * through mContext.
     */
    public void initHandler(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = context;
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        EnderLogUtils.e("EnderExceptionHandler: " + e);
        Intent intent = new Intent(mContext, ExceptionActivity.class);
        intent.putExtra("exception_stack", Log.getStackTraceString(e));
        // NEW_TASK is needed because the stored Context may not be an Activity, and Android
        // requires this flag to start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // Ends the crashed process with status 0 right after the launch request, so the failing
        // thread never resumes.
        System.exit(0);
    }
}
