/*
 * Tracks one media attachment for a report and uploads it as soon as its uri is assigned. Setting
 * uri resolves a file path, marks the item UPLOADING and starts an UploadTask. When no upload head
 * info is cached in ReportFragment, it first requests that from HamletApi. The upload listener
 * then moves status to SUCCESS and stores uploadUri, or moves it to FAIL. Every status assignment
 * posts a ReportUploadItemEvent so observers can redraw using statusImage.
 */
package com.jalrofen.together.model

import android.net.Uri
import android.text.TextUtils
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.R
import com.jalrofen.together.net.HamletApi
import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.report.ReportFragment
import com.jalrofen.together.report.UploadResType
import com.jalrofen.together.report.UploadTask
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.FileUriUtils
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.ToastUtil
import org.greenrobot.eventbus.EventBus

class ReportUploadItem {
    private val TAG: String = CommonUtil.addLogPrefix(ReportUploadItem::class.simpleName)

    /**
     * Starts at NORMAL, and the setter posts an event on every assignment, even when the value is
     * unchanged.
     */
    var status = ReportUploadStatus.NORMAL
        set(value) {
            field = value
            EventBus.getDefault().post(ReportUploadItemEvent())
        }

    /**
     * Each assignment starts a new upload for the given uri; if the path resolves blank, status
     * becomes FAIL and no request is made.
     */
    var uri: Uri? = null
        set(value) {
            field = value
            HamletLogUtil.d(TAG, "media uri =  $value")
            val path = FileUriUtils.getPath(HamletApplication.getInstance(), value)
            if (path.isNotBlank()) {
                // Set before the upload or the head info request starts, so a result that arrives
                // at once (UploadTask reports a read error synchronously) is not overwritten; the
                // callbacks later move it to SUCCESS or FAIL.
                status = ReportUploadStatus.UPLOADING
                val uploadListener = object : IUploadListener {
                    override fun onUploadResult(result: ReportUploadResult) {
                        status =  if (result.isSuccess) {
                            // uploadUri is written before status is assigned, so observers that
                            // react to SUCCESS already see the remote uri.
                            uploadUri = result.uri
                            ReportUploadStatus.SUCCESS
                        } else {
                            // Only a failed upload shows this toast; a failed head info request
                            // further down sets FAIL without one.
                            ToastUtil.showToastWithDuration(HamletApplication.getInstance().currentActivity, HamletApplication.getInstance().getString(R.string.seal_fail), 1)
                            ReportUploadStatus.FAIL
                        }
                    }
                }
                // The config starts with the head info cached in ReportFragment, which every item
                // shares.
                val config = UploadConfig(path, UploadResType.REPORT_RES, uploadListener, ReportFragment.uploadHeadInfo)
                if (!config.uploadHeadInfo.isNullOrBlank()) {
                    val task = UploadTask(config)
                    task.upload()
                } else {
                    if (ReportFragment.uploadHeadInfo.isNullOrBlank()) {
                        // No cached head info yet: request it first, then upload
                        HamletApi.createReportUpload(object : ResultCallback<String> {
                            override fun onSuccess(
                                result: String?,
                                code: Int,
                                message: String?
                            ) {
                                // An empty result counts as failure; a non-empty one is cached for
                                // later items and then used for this upload.
                                if (!TextUtils.isEmpty(result)) {
                                    ReportFragment.uploadHeadInfo = result
                                    config.uploadHeadInfo = result
                                    val task = UploadTask(config)
                                    task.upload()
                                } else {
                                    status = ReportUploadStatus.FAIL
                                }
                            }

                            override fun onFailure(
                                result: String?,
                                code: Int,
                                message: String?
                            ) {
                                // A failed request leaves the item in FAIL, and nothing retries
                                // it.
                                status = ReportUploadStatus.FAIL
                            }
                        })

                    } else {
                        config.uploadHeadInfo = ReportFragment.uploadHeadInfo
                        val task = UploadTask(config)
                        task.upload()
                    }
                }
            } else {
                status = ReportUploadStatus.FAIL
            }
        }

    /**
     * SUCCESS falls through to the else branch and yields null, so callers must handle a missing
     * drawable.
     */
    val statusImage get() = when (status) {
        ReportUploadStatus.NORMAL -> R.drawable.ic_close_16
        ReportUploadStatus.UPLOADING -> R.drawable.ic_rotating
        ReportUploadStatus.FAIL -> R.drawable.ic_report_upload_fail
        else -> null
    }

    var mimeType: String? = null
    /**
     * Derived from the mimeType prefix: "image/png" gives IMAGE and "video/mp4" gives VIDEO, while
     * null or any other type gives null.
     */
    val uploadType get() = when {
        mimeType?.startsWith("image") == true -> ReportUploadMimeType.IMAGE
        mimeType?.startsWith("video") == true -> ReportUploadMimeType.VIDEO
        else -> null
    }
    /**
     * Remote location returned by a successful upload; stays null until then.
     */
    var uploadUri: String? = null
}
