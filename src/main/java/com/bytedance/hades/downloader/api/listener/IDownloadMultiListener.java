package com.bytedance.hades.downloader.api.listener;

import com.bytedance.hades.downloader.api.data.DownloadMultiInfo;

/**
 * A multi download's status changes, on the main thread.
 */
public interface IDownloadMultiListener {
    void OnMultiStart(DownloadMultiInfo info);

    void OnMultiPause(DownloadMultiInfo info);

    void OnMultiProgress(DownloadMultiInfo info);

    void OnMultiFail(DownloadMultiInfo info);

    void OnMultiSuccess(DownloadMultiInfo info);

    void OnMultiCancel(DownloadMultiInfo info);
}
