// Stand-in for the uploader library's image uploader: start() sends each file in one request on its own
// thread (UploadClient) and reports progress, each file's stored key ("uri" of the answer, with its
// "meta") or failure, then 0 when all succeeded, else 2. Slicing and network tuning settings are
// accepted and not used.
package com.ss.bduploader;

import java.io.File;

import org.json.JSONObject;

public class BDImageUploader {
    private BDImageUploaderListener listener;
    private String[] paths = new String[0];
    private String domain;
    private String spaceName;
    private String accessKey;
    private String sessionToken;
    private int enableHttps = 1;
    private volatile boolean stopped;

    public void setListener(BDImageUploaderListener listener) { this.listener = listener; }
    public void setFilePath(int count, String[] paths) { this.paths = paths; }
    public void setUploadDomain(String domain) { this.domain = domain; }
    public void setSpaceName(String spaceName) { this.spaceName = spaceName; }
    public void setTopAccessKey(String accessKey) { this.accessKey = accessKey; }
    public void setTopSecretKey(String secretKey) { }
    public void setTopSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
    public void setEnableHttps(int enableHttps) { this.enableHttps = enableHttps; }
    public void setSliceSize(int size) { }
    public void setSocketNum(int num) { }
    public void setMaxConcurrentFileNum(int num) { }
    public void setSliceRetryCount(int count) { }
    public void setFileRetryCount(int count) { }
    public void setNetworkType(int type, int value) { }

    public void start() {
        stopped = false;
        new Thread(this::upload, "bd-image-uploader").start();
    }

    public void stop() { stopped = true; }

    public void close() { stopped = true; }

    private void upload() {
        boolean allDone = true;
        for (int i = 0; i < paths.length && !stopped; i++) {
            BDImageInfo info = new BDImageInfo();
            info.mFileIndex = i;
            try {
                JSONObject answer = UploadClient.upload(domain, enableHttps == 1, "image", new File(paths[i]),
                        UploadClient.pairs("X-Access-Key", accessKey, "X-Session-Token", sessionToken),
                        UploadClient.pairs("space", spaceName));
                if (stopped) return;
                info.mImageTosKey = answer.optString("uri", null);
                info.mMetaInfo = answer.optString("meta", null);
                info.mProgress = 100;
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
