// Stand-in for the uploader library: what a video upload reports.
package com.ss.bduploader;

public class BDVideoInfo {
    public String mVideoId;
    public long mProgress;
    public long mErrorCode;
}
