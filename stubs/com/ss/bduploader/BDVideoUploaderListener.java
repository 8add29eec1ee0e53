// Stand-in for the uploader library: video upload callbacks (what 0 done, 1 progress, 2 failed).
package com.ss.bduploader;

public interface BDVideoUploaderListener {
    void onNotify(int what, long parameter, BDVideoInfo info);

    void onLog(int level, int key, String value);

    void onUploadVideoStage(int stage, long timestamp);

    int videoUploadCheckNetState(int errorCode, int tryCount);

    String getStringFromExtern(int key);
}
