// Stand-in for the uploader library: image callbacks (what 0 all done, 1 progress, 2 failed, 6 file done, 7 file failed).
package com.ss.bduploader;

public interface BDImageUploaderListener {
    void onNotify(int what, long parameter, BDImageInfo info);

    void onLog(int level, int code, String msg);

    int imageUploadCheckNetState(int netType, int retry);
}
