// Stand-in for the older uploader library: image callbacks (what 1 progress, 3 done, 4 failed).
package com.ss.ttuploader;

public interface TTImageUploaderListener {
    void onNotify(int what, long code, TTImageInfo info);
}
