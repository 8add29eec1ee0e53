// Stand-in for the uploader library: ImageX callbacks (what 0 all done, 1 progress, 2 failed, 6 file done, 7 file failed).
package com.ss.bduploader;

public interface BDImageXUploaderListener {
    void onNotify(int what, long parameter, BDImageXInfo info);

    void onLog(int what, int code, String info);

    int imageXUploadCheckNetState(int errorCode, int tryCount);
}
