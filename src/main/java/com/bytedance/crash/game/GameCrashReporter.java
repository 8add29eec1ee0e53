/*
 * Reports a game error, given as title, summary and stack, by wrapping, assembling and uploading
 * it on the runtime executor's handler, with no result returned to the caller.
 */
package com.bytedance.crash.game;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.NpthBus;
import com.bytedance.crash.entity.CrashEntity;
import com.bytedance.crash.runtime.assembly.CrashAssembler;
import com.bytedance.crash.runtime.RuntimeExecutor;
import com.bytedance.crash.upload.CrashUploader;
import com.bytedance.crash.upload.UploadFilter;
import com.bytedance.crash.util.LogUtils;

public class GameCrashReporter {

    public static void reportError(final String title, final String summary, final String stack) {
        // Skipped only when all three texts are empty; any one non-empty value is enough to
        // report.
        if (TextUtils.isEmpty(stack) && TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            return;
        }
        // The filter check runs on the caller's thread, before anything is posted.
        if (UploadFilter.isFiltered(null, CrashType.GAME)) {
            return;
        }
        RuntimeExecutor.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = NpthBus.getApplicationContext();
                    CrashEntity crashEntity = CrashEntity.wrapGame(context, title, summary, stack);
                    crashEntity = CrashAssembler.getInstance().assemblyCrash(CrashType.GAME, crashEntity);
                    CrashUploader.getInstance().uploadGame(crashEntity.getJson());
                } catch (Throwable t) {
                    // Failures during wrapping, assembly or upload are logged and dropped.
                    LogUtils.e(t);
                }
            }
        });
    }
}
