// Stand-in for the socialbase downloader library: a failed download.
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
