/*
 * Reports that one file finished uploading, together with its tosKey.
 */
package com.bytedance.ttgame.module.screenrecord.uploader

data class SingleFinishEvent(val filePath: String, val tosKey: String)
