// Stand-in for the older uploader library: what a video upload reports.
package com.ss.ttuploader;

public class TTVideoInfo {
    public String mTosKey;
    public String mVideoId;
    public String mCoverUri;
    public String mCoverUrl;
    public long mProgress;
    public long mErrcode;
}
