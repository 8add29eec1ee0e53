package com.bytedance.ttgame.module.fileupload.api

/** The answer of an upload: whether the server took the file. */
interface Callback {
    fun onResult(success: Boolean)
}
