/*
 * Uploads the file at the configured path for a resource type and reports the outcome to the
 * config's listener. Files up to 50 MiB go in one request. Larger ones are read into 20 MiB parts,
 * and a small tail is merged into the part before it. Then initMultipartUpload gets an upload id,
 * uploadChunk sends the parts in order, each from the previous part's success callback, and
 * finally the upload is completed. Success reports code 0 with the returned string; failures
 * report -1 or the failing request's code.
 */
package com.jalrofen.together.report

import com.jalrofen.together.model.IUploadListener
import com.jalrofen.together.model.ReportUploadResult
import com.jalrofen.together.model.UploadConfig
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import java.io.File
import java.io.RandomAccessFile

class UploadTask(private val uploadConfig: UploadConfig) {
    private val tag: String = CommonUtil.addLogPrefix("UploadTask")
    private var listener: IUploadListener = uploadConfig.listener
    /**
     * Used only as the merge threshold: a final part of this size or less is joined to the one
     * before it.
     */
    private val singleUploadLimit = 5 * 1024 * 1024
    private val maxFileSize = 50 * 1024 * 1024 //大于此字节大小按分段上传
    private val partSize = 20 * 1024 * 1024 //切块大小

    fun upload() {
        val file = File(uploadConfig.filePath)
        val length = file.length()
        HamletLogUtil.d(tag, "len=$length")
        // Strictly greater, so a file of exactly 50 MiB still goes through uploadSingle.
        if (file.length() > maxFileSize) {
            try {
                val byteBuffList = ArrayList<ByteArray>()
                val fileR = RandomAccessFile(file, "r")
                try {
                // Ceiling division: a 62 MiB file gives 3 full parts plus 1 for the 2 MiB
                // remainder. Any file over 50 MiB yields at least 3 parts.
                val number = (length / partSize + if (length % partSize > 0) 1 else 0).toInt()
                var byteRead: Long = 0
                for (i in 0 until number) {
                    val byteBuff = ByteArray(partSize)
                    // 从第byteRead个接着读取,读取byteBuff.length个字节
                    // 这里需要在循环里面new一下，不能new一个同一个引用
                    fileR.seek(byteRead)
                    val readRet: Int = fileR.read(byteBuff)

                    //不满的part_size,重新定义尺寸输出。
                    if (readRet == partSize) {
                        byteBuffList.add(byteBuff)
                    } else if (readRet in 1 until partSize) {
                        // A short final read is copied into an exactly sized array so the part
                        // does not carry the buffer's unused tail.
                        val sizeBuff = ByteArray(readRet)
                        System.arraycopy(byteBuff, 0, sizeBuff, 0, readRet)
                        byteBuffList.add(sizeBuff)
                    }
                    // Advances the seek offset by the bytes actually read.
                    byteRead += readRet
                }
                } finally {
                    fileR.close()
                }
                //最后一个小于5M，合并
                if (byteBuffList[byteBuffList.size - 1].size <= singleUploadLimit) {
                    // The second-to-last part always exists because there are at least 3. In the
                    // 62 MiB example, parts of 20, 20, 20 and 2 MiB become 20, 20 and 22 MiB,
                    // while a 75 MiB file keeps its 15 MiB tail as a fourth part.
                    val lastLen = byteBuffList[byteBuffList.size - 2].size
                    val newLen = byteBuffList[byteBuffList.size - 1].size
                    val buff = ByteArray(lastLen + newLen)
                    System.arraycopy(byteBuffList[byteBuffList.size - 2], 0, buff, 0, lastLen)
                    System.arraycopy(
                        byteBuffList[byteBuffList.size - 1],
                        0,
                        buff,
                        lastLen,
                        newLen
                    )
                    byteBuffList.removeAt(byteBuffList.size - 1)
                    byteBuffList.removeAt(byteBuffList.size - 1)
                    byteBuffList.add(buff)
                }
                // The part count is taken after merging, so it matches the number of parts
                // uploadChunk sends.
                initMultipartUpload(
                    byteBuffList.size,
                    length.toInt(),
                    file.extension,
                    uploadConfig.resType.value,
                    uploadConfig.uploadHeadInfo!!,
                    byteBuffList
                )
            } catch (e: Exception) {
                // Read errors and a null uploadHeadInfo end up here; they are logged, and the
                // listener gets -1.
                e.printStackTrace()
                HamletLogUtil.e(tag, e.message)
                listener.onUploadResult(ReportUploadResult(-1, null))
            }
        } else uploadSingle()
    }

    /**
     * A non-empty string from the server becomes the upload id used for every part; an empty or
     * null one ends with -1.
     */
    private fun initMultipartUpload(
        length: Int,
        totalSize: Int,
        fileFormat: String?,
        resType: String?,
        uploadHeadInfo: String,
        byteBuffList: List<ByteArray>
    ) {
        HamletApi.createUploadPart(
            length,
            totalSize,
            fileFormat,
            resType,
            uploadHeadInfo,
            object : ResultCallback<String> {
                override fun onSuccess(t: String?, code: Int, msg: String?) {
                    if (!t.isNullOrEmpty()) {
                        uploadChunk(byteBuffList, t, 0)
                    } else {
                        listener.onUploadResult(ReportUploadResult(-1, null))
                    }
                }

                override fun onFailure(t: String?, code: Int, msg: String?) {
                    listener.onUploadResult(ReportUploadResult(code, null))
                }

            })
    }


    /**
     * Calls itself with index + 1 from each success callback, so parts go out strictly one after
     * another; when index reaches the list size, the upload is completed.
     */
    private fun uploadChunk(byteBuffList: List<ByteArray>, uploadId: String, index: Int) {
        if (index == byteBuffList.size) {
            HamletApi.completeUploadPart(uploadId, uploadConfig.uploadHeadInfo,
                object : ResultCallback<String> {
                    override fun onSuccess(t: String?, code: Int, msg: String?) {
                        if (t != null && t.isNotEmpty()) {
                            listener.onUploadResult(ReportUploadResult(0, t))
                        } else {
                            listener.onUploadResult(ReportUploadResult(-1, null))
                        }
                    }

                    override fun onFailure(t: String?, code: Int, msg: String?) {
                        listener.onUploadResult(ReportUploadResult(code, null))
                    }

                })
        } else {
            // Part numbers are 1-based: list index 0 is sent as part 1.
            HamletApi.uploadPartData(
                byteBuffList[index], index + 1, uploadId, uploadConfig.uploadHeadInfo,
                object : ResultCallback<Any> {
                    override fun onSuccess(t: Any?, code: Int, msg: String?) {
                        HamletLogUtil.d(
                            tag,
                            "multiPartUpload success $index/${byteBuffList.size},taskId=${uploadId}"
                        )
                        uploadChunk(byteBuffList, uploadId, index + 1)
                    }

                    override fun onFailure(t: Any?, code: Int, msg: String?) {
                        //终止上传
                        HamletLogUtil.e(
                            tag,
                            "multiPartUpload fail $index/${byteBuffList.size},taskId=${uploadId}"
                        )
                        // A failed part ends the chain: later parts are not sent and the upload is
                        // not completed.
                        listener.onUploadResult(ReportUploadResult(code, null))
                    }

                })
        }
    }


    /**
     * Sends the whole file by path in one request; an empty or null result becomes -1.
     */
    private fun uploadSingle() {
        HamletApi.uploadResource(
            uploadConfig.filePath,
            uploadConfig.resType.value,
            uploadConfig.uploadHeadInfo,
            object : ResultCallback<String> {
                override fun onSuccess(t: String?, code: Int, msg: String?) {
                    if (!t.isNullOrEmpty()) {
                        listener.onUploadResult(ReportUploadResult(0, t))
                    } else {
                        listener.onUploadResult(ReportUploadResult(-1, null))
                    }
                }

                override fun onFailure(t: String?, code: Int, msg: String?) {
                    HamletLogUtil.e(tag, "uploadSingleData fail code=$code,msg=$msg")
                    listener.onUploadResult(ReportUploadResult(code, null))
                }
            })
    }
}
