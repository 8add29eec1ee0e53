// Stand-in for the older uploader library's video uploader: start() sends the file in one request on its
// own thread (com.ss.bduploader.UploadClient, authorised by the token and user key) and reports progress,
// then the answer's "uri", "vid", "cover_uri" and "cover_url", or the failure code. Slicing and network
// tuning settings are accepted and not used.
package com.ss.ttuploader;

import com.ss.bduploader.UploadClient;

import java.io.File;

import org.json.JSONObject;

public class TTVideoUploader {
    private TTVideoUploaderListener listener;
    private String pathName;
    private String domain;
    private String authorization;
    private String userKey;
    private String cookie;
    private int enableHttps = 1;

    public void setListener(TTVideoUploaderListener listener) { this.listener = listener; }
    public void setPathName(String pathName) { this.pathName = pathName; }
    public void setVideoUploadDomain(String domain) { this.domain = domain; }
    public void setAuthorization(String authorization) { this.authorization = authorization; }
    public void setUserKey(String userKey) { this.userKey = userKey; }
    public void setUploadCookie(String cookie) { this.cookie = cookie; }
    public void setEnableHttps(int enableHttps) { this.enableHttps = enableHttps; }
    public void setFileRetryCount(int count) { }
    public void setSliceReTryCount(int count) { }
    public void setSliceSize(int size) { }
    public void setSocketNum(int num) { }
    public void setSliceTimeout(int timeout) { }
    public void setPoster(float time) { }
    public void setMaxFailTime(int times) { }
    public void setEnableQuic(int enable) { }
    public void setEnableExternNet(int enable) { }
    public void setEnablePostMethod(int enable) { }
    public void setTcpOpenTimeOutMilliSec(int millis) { }
    public void setEnableFiletryHttps(int enable) { }
    public void setEnableExternDNS(int enable) { }
    public void setOpenBoe(boolean open) { }

    public void start() {
        new Thread(this::upload, "tt-video-uploader").start();
    }

    private void upload() {
        TTVideoInfo info = new TTVideoInfo();
        try {
            JSONObject answer = UploadClient.upload(domain, enableHttps == 1, "video", new File(pathName),
                    UploadClient.pairs("Authorization", authorization, "X-User-Key", userKey, "Cookie", cookie),
                    UploadClient.pairs());
            info.mProgress = 100;
            listener.onNotify(1, 100, info);
            info.mTosKey = answer.optString("uri", null);
            info.mVideoId = answer.optString("vid", null);
            info.mCoverUri = answer.optString("cover_uri", null);
            info.mCoverUrl = answer.optString("cover_url", null);
            listener.onNotify(0, 0, info);
        } catch (UploadClient.UploadException e) {
            listener.onLog(1, (int) e.code, e.getMessage());
            info.mErrcode = e.code;
            listener.onNotify(2, e.code, info);
        }
    }
}
