// Stand-in for the uploader library: what an image upload reports for one file.
package com.ss.bduploader;

public class BDImageInfo {
    public int mFileIndex = -1;
    public String mImageTosKey;
    public String mMetaInfo;
    public String mEncryptionMeta;
    public long mProgress;
    public long mErrorCode;
}
