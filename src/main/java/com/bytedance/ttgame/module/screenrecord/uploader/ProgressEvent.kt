/*
 * Holds the upload progress of one file path as a Float.
 */
package com.bytedance.ttgame.module.screenrecord.uploader

data class ProgressEvent(val filePath: String, val progress: Float)
