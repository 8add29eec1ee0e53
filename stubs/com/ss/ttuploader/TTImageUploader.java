// Stand-in for the older uploader library's image uploader: start() sends each file in one request on
// its own thread (com.ss.bduploader.UploadClient, authorised by the token and user key) and reports
// progress, then the stored uri of the answer ("uri") or the failure code. Slicing and network tuning
// settings are accepted and not used.
package com.ss.ttuploader;

import com.ss.bduploader.UploadClient;

import java.io.File;

import org.json.JSONObject;

public class TTImageUploader {
    private TTImageUploaderListener listener;
    private String[] paths = new String[0];
    private String domain;
    private String authorization;
    private String userKey;
    private String cookie;
    private int enableHttps = 1;

    public void setListener(TTImageUploaderListener listener) { this.listener = listener; }
    public void setFilePath(int count, String[] paths) { this.paths = paths; }
    public void setImageUploadDomain(String domain) { this.domain = domain; }
    public void setAuthorization(String authorization) { this.authorization = authorization; }
    public void setUserKey(String userKey) { this.userKey = userKey; }
    public void setUploadCookie(String cookie) { this.cookie = cookie; }
    public void setEnableHttps(int enableHttps) { this.enableHttps = enableHttps; }
    public void setSliceReTryCount(int count) { }
    public void setFileRetryCount(int count) { }
    public void setSocketNum(int num) { }
    public void setSliceTimeout(int timeout) { }
    public void setMaxFailTime(int times) { }
    public void setSliceSize(int size) { }
    public void setOpenBoe(boolean open) { }

    public void start() {
        new Thread(this::upload, "tt-image-uploader").start();
    }

    private void upload() {
        for (String path : paths) {
            TTImageInfo info = new TTImageInfo();
            try {
                JSONObject answer = UploadClient.upload(domain, enableHttps == 1, "image", new File(path),
                        UploadClient.pairs("Authorization", authorization, "X-User-Key", userKey, "Cookie", cookie),
                        UploadClient.pairs());
                info.mProgress = 100;
                listener.onNotify(1, 100, info);
                info.mImageUri = answer.optString("uri", null);
                listener.onNotify(3, 0, info);
            } catch (UploadClient.UploadException e) {
                info.mErrcode = e.code;
                listener.onNotify(4, e.code, info);
            }
        }
    }
}
