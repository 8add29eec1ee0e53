/*
 * Wraps a two-step callback upload in a suspend function: a first HamletApi call returns a value
 * that UploadCallback passes, together with the file path and name, to uploadResource, and the
 * second call's result string resumes the coroutine. A failure or a null result at either step
 * resumes it with null instead.
 */
package com.jalrofen.together.util

import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ImageUploader {

    private val TAG = CommonUtil.addLogPrefix("ImageUtil")

    /**
     * Suspends until one of UploadCallback's branches resumes the continuation; each branch
     * resumes it once and then returns, so the caller gets either the final string or null.
     */
    suspend fun uploadFile(filePath: String, fileName: String): String? {
        return suspendCoroutine { cont ->
            HamletApi.createUserUpload(UploadCallback(cont, filePath, fileName))
        }
    }

    // Receives the upload token, then uploads the file with it
    private class UploadCallback(
        private val continuation: Continuation<String?>,
        private val filePath: String,
        private val fileName: String,
    ) : ResultCallback<String> {
        override fun onFailure(data: String?, code: Int, message: String?) {
            HamletLogUtil.e("upload_uri_file", "upload failed: $message")
            continuation.resume(null)
        }

        /**
         * The first call's data is the third argument of uploadResource, so without it there is
         * nothing to upload.
         */
        override fun onSuccess(data: String?, code: Int, message: String?) {
            if (data == null) {
                continuation.resume(null)
                return
            }
            HamletApi.uploadResource(
                filePath,
                fileName,
                data,
                object : ResultCallback<String> {
                    override fun onFailure(data: String?, code: Int, message: String?) {
                        HamletLogUtil.e("upload_uri_file", "upload failed: $message")
                        continuation.resume(null)
                    }

                    override fun onSuccess(data: String?, code: Int, message: String?) {
                        if (data == null) {
                            continuation.resume(null)
                            return
                        }
                        continuation.resume(data)
                    }
                }
            )
        }
    }
}
