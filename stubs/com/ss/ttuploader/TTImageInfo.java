// Stand-in for the older uploader library: what an image upload reports.
package com.ss.ttuploader;

public class TTImageInfo {
    public String mImageUri;
    public long mProgress;
    public long mErrcode;
}
