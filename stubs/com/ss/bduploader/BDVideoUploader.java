// Stand-in for the uploader library's video uploader: start() sends the file in one request on its own
// thread (UploadClient), retrying the whole file while the listener allows, and reports progress, the
// video id of the answer ("vid") or the failure code. Slicing and network tuning settings are accepted
// and not used.
package com.ss.bduploader;

import java.io.File;

import org.json.JSONObject;

public class BDVideoUploader {
    private BDVideoUploaderListener listener;
    private String domain;
    private String pathName;
    private String spaceName;
    private String accessKey;
    private String sessionToken;
    private String serverParameter;
    private int enableHttps = 1;
    private int fileRetryCount;
    private volatile boolean stopped;

    public void setListener(BDVideoUploaderListener listener) { this.listener = listener; }
    public void setUploadDomain(String domain) { this.domain = domain; }
    public void setPathName(String pathName) { this.pathName = pathName; }
    public void setSpaceName(String spaceName) { this.spaceName = spaceName; }
    public void setTopAccessKey(String accessKey) { this.accessKey = accessKey; }
    public void setTopSecretKey(String secretKey) { }
    public void setTopSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
    public void setServerParameter(String serverParameter) { this.serverParameter = serverParameter; }
    public void setEnableHttps(int enableHttps) { this.enableHttps = enableHttps; }
    public void setFileRetryCount(int fileRetryCount) { this.fileRetryCount = fileRetryCount; }
    public void setMaxUploadSpeedThresh(int speed) { }
    public void setSliceSize(int size) { }
    public void setNetworkType(int type, int value) { }
    public void setAliveMaxFailTime(int times) { }
    public void setDataTransportProtocol(int protocol) { }
    public void setSliceReTryCount(int count) { }
    public void setRWTimeout(int seconds) { }
    public void setEnableExternDNS(int enable) { }
    public void setSocketNum(int num) { }
    public void setTcpOpenTimeOutMilliSec(int millis) { }
    public void setEnableFiletryHttps(int enable) { }
    public void setMaxFailTime(int times) { }

    public void start() {
        stopped = false;
        new Thread(this::upload, "bd-video-uploader").start();
    }

    public void stop() { stopped = true; }

    public void close() { stopped = true; }

    private void upload() {
        BDVideoInfo info = new BDVideoInfo();
        for (int attempt = 0; ; attempt++) {
            try {
                JSONObject answer = UploadClient.upload(domain, enableHttps == 1, "video", new File(pathName),
                        UploadClient.pairs("X-Access-Key", accessKey, "X-Session-Token", sessionToken),
                        UploadClient.pairs("space", spaceName, "params", serverParameter));
                if (stopped) return;
                info.mProgress = 100;
                listener.onNotify(1, 100, info);
                info.mVideoId = answer.optString("vid", null);
                listener.onNotify(0, 0, info);
                return;
            } catch (UploadClient.UploadException e) {
                if (stopped) return;
                listener.onLog(1, (int) e.code, e.getMessage());
                if (attempt < fileRetryCount && listener.videoUploadCheckNetState((int) e.code, attempt + 1) == 1) continue;
                info.mErrorCode = e.code;
                listener.onNotify(2, e.code, info);
                return;
            }
        }
    }
}
