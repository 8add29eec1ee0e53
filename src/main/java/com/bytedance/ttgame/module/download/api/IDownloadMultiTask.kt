package com.bytedance.ttgame.module.download.api

/**
 * A download split into parts, made by obtainDownloadMultiTask.
 */
interface IDownloadMultiTask
