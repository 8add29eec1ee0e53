/*
 * Signals that the given uploader has finished all of its work.
 */
package com.bytedance.ttgame.module.screenrecord.uploader

data class UploaderFinishEvent(val uploader: IBaseUploader)
