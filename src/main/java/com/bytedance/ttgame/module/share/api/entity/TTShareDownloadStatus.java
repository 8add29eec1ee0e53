package com.bytedance.ttgame.module.share.api.entity;

/**
 * Progress of fetching a share's remote media before it is handed on.
 */
public enum TTShareDownloadStatus {
    START,
    SUCCESS,
    FAILED
}
