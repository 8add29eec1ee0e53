// Stand-in for the older uploader library: video callbacks (what 0 done, 1 progress, 2 failed).
package com.ss.ttuploader;

public interface TTVideoUploaderListener {
    void onNotify(int what, long code, TTVideoInfo info);

    String getStringFromExtern(int what);

    void onLog(int level, int tag, String value);

    void onUploadVideoStage(int stage, long code);

    int videoUploadCheckNetState(int what, int code);
}
