package com.bytedance.hades.downloader.api.listener;

import com.bytedance.hades.downloader.api.data.DownloadInfo;

/**
 * A task's status changes, on the main thread.
 */
public interface IDownloadListener {
    void OnPrepare(DownloadInfo info);

    void OnStart(DownloadInfo info);

    void OnPause(DownloadInfo info);

    void OnProgress(DownloadInfo info);

    void OnFail(DownloadInfo info);

    void OnSuccess(DownloadInfo info);

    void OnCancel(DownloadInfo info);
}
