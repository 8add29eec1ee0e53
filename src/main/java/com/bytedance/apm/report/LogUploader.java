/*
 * Uploads local log files to a log-collection endpoint as one multipart request. A host is set
 * once through the static setter, uploadFiles hands the work to a background task, and doUpload
 * builds the form, sends it and reports the server's result to an optional callback.
 */
package com.bytedance.apm.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.net.MultipartUploader;
import com.bytedance.apm.thread.TaskExecutor;
import com.bytedance.services.apm.api.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {

    /**
     * Full collect URL built by setUploadHost; doUpload reads it only when the task runs, so it
     * has to be set before uploads start.
     */
    public static String sUploadUrl;

    public static void setMappingFileUploadHost(String uploadDommain) {
        String sUploadMappingUrl = "https://" + uploadDommain + "/monitor/collect/c/" + "code_coverage";
    }

    public static void setUploadHost(String uploadDommain) {
        // The host is inserted as given between the scheme and the fixed path, so it should carry
        // no scheme or trailing slash.
        sUploadUrl = "https://" + uploadDommain + "/monitor/collect/c/logcollect";
    }

    @Deprecated
    public void setOverSea(boolean isOverSea) {
        //do nothing
    }

    public void uploadFiles(@NonNull final String aid, @NonNull final String deviceId,
                            @NonNull final String scene, @NonNull final List<String> logPaths,
                            @NonNull final String endpoint, @Nullable final JSONObject extendedInfo,
                            @Nullable final UploadCallback callback) {
        // Returns at once; the upload and the callback both run on the executor's thread, not the
        // caller's.
        TaskExecutor.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                doUpload(aid, deviceId, scene, logPaths, endpoint, extendedInfo, callback);
            }
        });
    }

    private void doUpload(@NonNull final String aid, @NonNull final String deviceId,
                          @NonNull final String scene, @NonNull final List<String> logPaths,
                          @NonNull final String endpoint, @Nullable final JSONObject extendedInfo,
                          @Nullable final UploadCallback callback) {
        try {
            final MultipartUploader uploader = new MultipartUploader(sUploadUrl, "UTF-8", false);
            uploader.addFormField("aid", aid);
            uploader.addFormField("device_id", deviceId);
            uploader.addFormField("os", "Android");
            uploader.addFormField("process_name", "main");

            // Paths whose files do not exist are skipped without notice; if none exist, the
            // request still goes out with only the form fields and extra info.
            for (String logPath : logPaths) {
                File file = new File(logPath);
                if (file.exists()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("logtype", scene);
                    // The caller's scene is sent under the key logtype and its endpoint under the
                    // key scene.
                    params.put("scene", endpoint);
                    params.put("env", "params.txt");
                    uploader.addFilePart(file.getName(), file, params);
                }
            }

            uploader.writeAddtionalInfo(extendedInfo);
            final String response = uploader.finish();
            // Stays -1 when the response is not JSON or has no errno, so such replies count as
            // failures.
            int errNo = -1;
            try {
                errNo = new JSONObject(response).optInt("errno", -1);
            } catch (JSONException je) {
                je.printStackTrace();
            }
            if (callback != null) {
                // Only errno 200 counts as success; any other value hands the raw response text to
                // onFail.
                if (errNo == 200) {
                    callback.onSuccess();
                } else {
                    callback.onFail(response);
                }
            }
        } catch (IOException e) {
            // A network or file error ends the upload here and passes only the exception message
            // on.
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
        }

    }
}
