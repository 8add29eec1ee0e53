package com.bytedance.ttgame.module.share.impl

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.TextUtils
import com.bytedance.ttgame.module.share.api.IShareService
import com.bytedance.ttgame.module.share.api.ShareInnerTools
import com.bytedance.ttgame.module.share.api.entity.TTShareModel
import com.bytedance.ttgame.module.share.api.entity.TTShareResult
import com.bytedance.ttgame.module.share.api.entity.TTShareStatus
import com.bytedance.ttgame.module.share.api.utils.FileUtils

/**
 * Hands a share to the system share sheet (the channels' own SDKs are not part of this build) and
 * reports the sheet's result to the model's callback. Background publishing needs a channel's
 * open platform, so it is never enabled here.
 */
class ShareService : IShareService {
    private var pending: TTShareModel? = null

    override fun shareBehindEnable(): Boolean = false

    override fun share(activity: Activity, shareModel: TTShareModel) {
        val intent = buildIntent(activity, shareModel)
        if (intent == null) {
            report(shareModel, 10013)
            return
        }
        shareModel.eventCallBack?.onStatusEvent(TTShareStatus.START)
        try {
            activity.startActivityForResult(Intent.createChooser(intent, shareModel.title), REQUEST_CODE)
            pending = shareModel
        } catch (e: ActivityNotFoundException) {
            report(shareModel, 10011)
        }
    }

    override fun shareContentBehind(activity: Activity, shareModel: TTShareModel, behindFlag: Boolean) {
        report(shareModel, 11003)
    }

    override fun handleShareResultOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val model = pending
        if (requestCode != REQUEST_CODE || model == null) return
        pending = null
        model.eventCallBack?.onStatusEvent(TTShareStatus.FINISH)
        report(model, if (resultCode == Activity.RESULT_OK) 10000 else 10001)
    }

    private fun report(model: TTShareModel, code: Int) {
        model.eventCallBack?.onShareResultEvent(TTShareResult(ShareInnerTools.convertCode(code, null, null), code))
    }

    /** Text, link, image or video, as the model's "only share" flags and URLs say; null when empty. */
    private fun buildIntent(activity: Activity, model: TTShareModel): Intent? {
        val intent = Intent(Intent.ACTION_SEND)
        val media = when {
            model.isOnlyShareVideo -> model.videoUrl
            model.isOnlyShareImage -> model.imageUrl
            else -> null
        }
        val text = listOfNotNull(model.title, model.text, model.targetUrl).filter { it.isNotEmpty() }.joinToString("\n")
        if (media != null) {
            if (TextUtils.isEmpty(media)) return null
            intent.type = if (FileUtils.isUrl(media)) "text/plain" else if (model.isOnlyShareVideo) "video/*" else "image/*"
            if (FileUtils.isUrl(media)) {
                intent.putExtra(Intent.EXTRA_TEXT, if (text.isEmpty()) media else text + "\n" + media)
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriFromPath(activity, media, model.isOnlyShareVideo, null))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (text.isNotEmpty()) intent.putExtra(Intent.EXTRA_TEXT, text)
            }
        } else {
            if (text.isEmpty()) return null
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        return intent
    }

    companion object {
        const val REQUEST_CODE = 10101
    }
}
