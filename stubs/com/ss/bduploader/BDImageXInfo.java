// Stand-in for the uploader library: what an ImageX upload reports for one file.
package com.ss.bduploader;

public class BDImageXInfo {
    public int mFileIndex = -1;
    public String mImageTosKey;
    public long mErrorCode;
}
