/*
 * Reports a Dart error stack as a crash. After an upload filter check, it builds, enriches and
 * uploads the crash record on the runtime executor's handler, then passes the outcome to an
 * optional callback. The caller's thread does only the filter check and the posting.
 */
package com.bytedance.crash.dart;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.IUploadCallback;
import com.bytedance.crash.NpthBus;
import com.bytedance.crash.entity.CrashEntity;
import com.bytedance.crash.runtime.assembly.CrashAssembler;
import com.bytedance.crash.runtime.LogcatCollector;
import com.bytedance.crash.runtime.RuntimeExecutor;
import com.bytedance.crash.upload.CrashUploader;
import com.bytedance.crash.upload.UploadFilter;

import java.util.Map;

import org.json.JSONObject;

public class DartCrashReporter {

    public static void reportError(final String stack, @Nullable final Map<? extends String, ? extends String> categories, @Nullable final Map<String, String> extra, @Nullable final IUploadCallback callback) {
        // Taken on the caller's thread before posting, so the recorded crash time and the upload's
        // time argument reflect when the error was reported, not when the task ran.
        final long startTime = System.currentTimeMillis();
        try {
            // When filtered, the method returns without posting, so the callback is never invoked.
            if (UploadFilter.isFiltered(null, CrashType.DART)) {
                return;
            }
            RuntimeExecutor.getDefaultHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Stays false if any step below throws, so the callback still runs and
                    // receives false.
                    boolean upload = false;
                    try {
                        Context context = NpthBus.getApplicationContext();
                        CrashEntity crashEntity = CrashEntity.warpDart(startTime, context, stack);
                        CrashEntity assembled = CrashAssembler.getInstance().assemblyCrash(CrashType.DART, crashEntity);
                        // Custom fields are added only when categories is non-null; extra given
                        // alone is ignored.
                        if (categories != null) {
                            JSONObject cumstomJSON = assembled.getJson().optJSONObject("custom");
                            if (cumstomJSON == null) {
                                cumstomJSON = new JSONObject();
                            }
                            CrashEntity.putJson(cumstomJSON, categories);
                            if (extra != null) {
                                CrashEntity.putJson(cumstomJSON, extra);
                            }
                            crashEntity.put("custom", cumstomJSON);
                        }
                        assembled.put("logcat", LogcatCollector.getLogcatFromNative(NpthBus.newNativeUUID()));
                        upload = CrashUploader.getInstance().uploadDart(startTime, assembled.getJson());
                    } catch (Throwable t) {
                        // give up, if failed;
                    }
                    if (callback != null) {
                        try {
                            callback.afterUpload(upload);
                        } catch (Throwable t) {
                            // give up, if failed;
                        }
                    }
                }
            });
        } catch(Throwable t) {
            // give up, if failed;
        }


    }


    /**
     * Reports just the stack, with no custom fields and no callback.
     */
    public static void reportError(final String stack) {
        reportError(stack, null, null, null);
    }

}
