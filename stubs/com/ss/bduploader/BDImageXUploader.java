// Stand-in for the uploader library's ImageX uploader: start() sends each file in one request on its own
// thread (UploadClient) and reports progress, each file's stored key ("uri" of the answer) or failure,
// then 0 when all succeeded, else 2. Slicing and network tuning settings are accepted and not used.
package com.ss.bduploader;

import java.io.File;

import org.json.JSONObject;

public class BDImageXUploader {
    private BDImageXUploaderListener listener;
    private String[] paths = new String[0];
    private String domain;
    private String serviceId;
    private String accessKey;
    private String sessionToken;
    private String serverParameter;
    private volatile boolean stopped;

    public void setListener(BDImageXUploaderListener listener) { this.listener = listener; }
    public void setFilePath(int count, String[] paths) { this.paths = paths; }
    public void setUploadDomain(String domain) { this.domain = domain; }
    public void setServiceID(String serviceId) { this.serviceId = serviceId; }
    public void setTopAccessKey(String accessKey) { this.accessKey = accessKey; }
    public void setTopSecretKey(String secretKey) { }
    public void setTopSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
    public void setServerParameter(String serverParameter) { this.serverParameter = serverParameter; }
    public void setSliceRetryCount(int count) { }
    public void setSocketNum(int num) { }
    public void setMaxFailTime(int times) { }
    public void setFileRetryCount(int count) { }

    public void start() {
        stopped = false;
        new Thread(this::upload, "bd-imagex-uploader").start();
    }

    public void stop() { stopped = true; }

    public void close() { stopped = true; }

    private void upload() {
        boolean allDone = true;
        for (int i = 0; i < paths.length && !stopped; i++) {
            BDImageXInfo info = new BDImageXInfo();
            info.mFileIndex = i;
            try {
                JSONObject answer = UploadClient.upload(domain, true, "imagex", new File(paths[i]),
                        UploadClient.pairs("X-Access-Key", accessKey, "X-Session-Token", sessionToken),
                        UploadClient.pairs("service_id", serviceId, "params", serverParameter));
                if (stopped) return;
                info.mImageTosKey = answer.optString("uri", null);
                listener.onNotify(1, 100, info);
                listener.onNotify(6, 0, info);
            } catch (UploadClient.UploadException e) {
                if (stopped) return;
                allDone = false;
                info.mErrorCode = e.code;
                listener.onLog(1, (int) e.code, e.getMessage());
                listener.onNotify(7, e.code, info);
            }
        }
        if (!stopped) listener.onNotify(allDone ? 0 : 2, 0, null);
    }
}
