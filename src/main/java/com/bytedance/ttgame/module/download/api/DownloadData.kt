/*
 * Holds one download's key, status code, file name and byte counts.
 */
package com.bytedance.ttgame.module.download.api

data class DownloadData(val urlKey: String, val downLoadStatus: Int, val inputFileName: String, val downloadedSize: Long, val totalSize: Long)
