package com.bytedance.crash.upload;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.crash.ConfigManager;
import com.bytedance.crash.NpthBus;
import com.bytedance.crash.constants.CrashPathConstants;
import com.bytedance.crash.util.LogUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.utils.BufferQueue;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Posts reports to the configured URLs. A Java crash is first written under npth/CrashLogJava, so
 * one that could not be sent before the process died goes out at the next start.
 */
public class CrashUploader {
    private static final long CRASH_UPLOAD_WAIT_MS = 5000;
    private static final CrashUploader INSTANCE = new CrashUploader();

    interface Api {
        @POST
        Call<TypedInput> post(@Url String url, @Body TypedOutput body);
    }

    public static CrashUploader getInstance() {
        return INSTANCE;
    }

    /** True when the server took it. */
    public boolean upload(String url, JSONObject json) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            int slash = url.indexOf('/', url.indexOf("://") + 3);
            Api api = BufferQueue.createService(slash < 0 ? url : url.substring(0, slash), Api.class);
            return api.post(url, new TypedByteArray("application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8))).execute().isSuccessful();
        } catch (Throwable t) {
            LogUtils.e(t);
            return false;
        }
    }

    public void uploadGame(JSONObject json) {
        upload(NpthBus.getConfigManager().getLaunchCrashUrl(), json);
    }

    public boolean uploadDart(long startTime, JSONObject json) {
        return upload(NpthBus.getConfigManager().getLaunchCrashUrl(), json);
    }

    public void uploadAnr(JSONObject json) {
        upload(NpthBus.getConfigManager().getLaunchCrashUrl(), json);
    }

    /**
     * Called on the crashing thread: stores the report, sends it from another thread (network is
     * not allowed on the main one) and waits up to 5 s before the process goes.
     */
    public void uploadJava(boolean launch, final JSONObject json) {
        final ConfigManager config = NpthBus.getConfigManager();
        final String url = launch ? config.getLaunchCrashUrl() : config.getJavaCrashUploadUrl();
        final File stored = store(json);
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                if (upload(url, json) && stored != null) {
                    stored.delete();
                }
            }
        }, "npth-upload");
        sender.start();
        try {
            sender.join(CRASH_UPLOAD_WAIT_MS);
        } catch (InterruptedException ignored) {
        }
    }

    /** Sends the Java crashes stored by an earlier run. */
    public void uploadStored() {
        File[] files = crashDir().listFiles();
        for (File file : files != null ? files : new File[0]) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (upload(NpthBus.getConfigManager().getJavaCrashUploadUrl(), json)) {
                    file.delete();
                }
            } catch (Throwable t) {
                file.delete();
            }
        }
    }

    private static File crashDir() {
        Context context = NpthBus.getApplicationContext();
        return new File(context.getFilesDir(), CrashPathConstants.JAVA_CRASH_LOG_DIR);
    }

    private static File store(JSONObject json) {
        try {
            File dir = crashDir();
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".json");
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (Throwable t) {
            return null;
        }
    }
}
