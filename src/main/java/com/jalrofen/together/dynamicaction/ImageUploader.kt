/*
 * Uploads local image files through an image-upload library and gives back each image's key and
 * pixel size in input order. uploadImages first fetches temporary credentials from DynamicClient
 * on the given dispatcher, then suspends in uploadAndAwait, which bridges the listener-based
 * startUpload into a coroutine. startUpload collects per-file results into a SparseArray keyed by
 * file index and passes that array on when the batch completes or fails. uploadImages then turns
 * the array into a list, or null if any index lacks a result.
 */
package com.jalrofen.together.dynamicaction

import android.util.SparseArray
import androidx.core.util.valueIterator
import com.jalrofen.together.dynamic.api.DynamicClient
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.ss.bduploader.BDImageInfo
import com.ss.bduploader.BDImageUploader
import com.ss.bduploader.BDImageUploaderListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ImageUploader() {

    /**
     * uri holds the key the uploader reports for the file; height and width are read from the
     * local file and are 0 when its size can't be read.
     */
    data class ImageUploadData(val uri: String, val height: Int, val width: Int)

    /**
     * suspendCoroutine is not cancellable, so the caller waits until startUpload's onComplete
     * fires and resumes with that array.
     */
    private suspend fun uploadAndAwait(
        filePaths: Array<String>,
        accessKey: String,
        secretKey: String,
        sessionToken: String,
    ): SparseArray<ImageUploadData> =
        suspendCoroutine { continuation ->
            startUpload(filePaths, accessKey, secretKey, sessionToken) { resArray ->
                continuation.resume(resArray)
            }
        }

    private fun startUpload(
        filePaths: Array<String>,
        accessKey: String,
        secretKey: String,
        sessionToken: String,
        onComplete: (SparseArray<ImageUploadData>) -> Unit,
    ) {
        val uploader = BDImageUploader()
        uploader.setUploadDomain("image-upload.example")
        uploader.setFilePath(filePaths.size, filePaths)
        uploader.setTopAccessKey(accessKey)
        uploader.setTopSecretKey(secretKey)
        uploader.setTopSessionToken(sessionToken)
        uploader.setSpaceName("game_common_server_va")
        // Files go in 512 * 1024 = 524,288-byte slices, up to 9 files at once, with 2 retries per
        // slice and per file.
        uploader.setSliceSize(512 * 1024)
        uploader.setSocketNum(1)
        uploader.setMaxConcurrentFileNum(9)
        uploader.setSliceRetryCount(2)
        uploader.setFileRetryCount(2)
        uploader.setNetworkType(1, -1)
        uploader.setEnableHttps(1)
        // Shared by all callbacks of this upload: per-file events fill it by index, and both
        // batch-ending events hand this same instance to onComplete.
        val resArray = SparseArray<ImageUploadData>()
        uploader.setListener(object : BDImageUploaderListener {
            override fun onNotify(what: Int, param: Long, info: BDImageInfo?) {
                // The codes are distinguished only by their log text: 0 and 2 end the batch, while
                // 6 and 7 report a single file.
                when (what) {
                    0 -> {
                        HamletLogUtil.d("dynamic_media_upload", "upload image complete")
                        onComplete(resArray)
                        uploader.close()
                    }

                    2 -> {
                        HamletLogUtil.d("dynamic_media_upload", "upload image fail")
                        // A failed batch still delivers the partial array; any index still without
                        // data then makes uploadImages return null.
                        onComplete(resArray)
                        uploader.close()
                    }
                    6 -> {
                        if (info == null) {
                            return
                        }
                        HamletLogUtil.d(
                            "dynamic_media_upload",
                            "upload single image complete "
                                    + "mEncryptionMeta: ${info.mEncryptionMeta}, "
                                    + "mMetaInfo: ${info.mMetaInfo}, "
                                    + "mImageTosKey: ${info.mImageTosKey}, "
                                    + "mFileIndex: ${info.mFileIndex}, "
                                    + "mProgress: ${info.mProgress}"
                        )
                        // getImageSize's result is read as [0] = width and [1] = height; for
                        // example, [800, 600] gives width 800 and height 600.
                        val imageSize = CommonUtil.getImageSize(filePaths[info.mFileIndex])
                        val data = if (imageSize != null) {
                            ImageUploadData(info.mImageTosKey, imageSize[1], imageSize[0])
                        } else {
                            ImageUploadData(info.mImageTosKey, 0, 0)
                        }
                        resArray.put(info.mFileIndex, data)
                    }
                    7 -> {
                        if (info == null) {
                            return
                        }
                        HamletLogUtil.d("dynamic_media_upload", "upload single image fail")
                        // A null entry reads the same as a missing one in uploadImages, so one
                        // failed file makes the whole call return null.
                        resArray.put(info.mFileIndex, null)
                    }
                }
            }

            override fun onLog(level: Int, code: Int, msg: String?) {}

            override fun imageUploadCheckNetState(netType: Int, retry: Int): Int {
                // Always answers 1 to the uploader's network check, whatever netType or retry is
                // passed.
                return 1
            }
        })
        uploader.start()
    }

    /**
     * 返回值为图片列表，和输入图片路径列表保持相同顺序
     */
    suspend fun uploadImages(filePaths: Array<String>, dispatcher: CoroutineDispatcher): List<ImageUploadData>? {
        // Empty input returns null before any credential request is made.
        if (filePaths.isEmpty()) return null
        val resSign = withContext(dispatcher) { DynamicClient.service.getAkSk() }
        // Any nonzero ec stops here, before the uploader is created.
        if (resSign.ec != 0) {
            HamletLogUtil.e("dynamic_media_upload", "get ak sdk failed")
            return null
        }
        val accessKey = resSign.data.accessKeyId
        val secretKey = resSign.data.secretAccessKey
        val sessionToken = resSign.data.sessionToken
        val imageUploadDatas = uploadAndAwait(filePaths, accessKey, secretKey, sessionToken)
        // Values are read by input index, so they follow input order. If any index failed or
        // never got an event, null is returned.
        return filePaths.indices.map { imageUploadDatas.get(it) ?: return null }
    }
}
