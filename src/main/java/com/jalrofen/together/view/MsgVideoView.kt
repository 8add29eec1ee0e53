/*
 * Shows the video cover of a message's first attachment, scaled to the width-to-height ratio of
 * the thumbnail stored in the attachment's ext map. Once IMUtils resolves a usable cover URL, it
 * loads the cover and installs a tap handler. A tap plays the local file if it exists, or else
 * asks IMUtils for fresh media URLs and plays those.
 */
package com.jalrofen.together.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.im.core.client.callback.Callback
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.model.IMError
import com.bytedance.im.sugar.multimedia.MediaUrlResult
import com.google.android.material.imageview.ShapeableImageView
import com.jalrofen.together.R
import com.jalrofen.together.im.IMUtils
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.RepeatClickGuard
import com.jalrofen.together.video.HamletVideoFragment
import java.io.File

class MsgVideoView : FrameLayout {

  private val tag = CommonUtil.addAppPrefix("MsgVideoView")
  private var message: Message? = null
  private lateinit var coverImage: ShapeableImageView

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {

    LayoutInflater.from(context).inflate(R.layout.msg_video_layout, this)
    coverImage = findViewById(R.id.video_img)
  }

  /**
   * The message is stored even when it is null or has no attachments; in that case the layout,
   * image and click handler are left as they were.
   */
  fun bindMessage(message: Message?) {
    this.message = message
    if (message != null) {
      val attachments = message.attachments
      if (attachments != null && !attachments.isEmpty()) {
        val attachment = attachments[0]
        if (attachment != null) {

          val layoutParams = coverImage.layoutParams
          // The cover height is fixed from a dimension resource, and the width is derived from it
          // below.
          layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.video_msg_height)

          val ext = attachment.ext
          var success: Boolean = false

          if (ext != null) {
            val thumbWidth: Float = CommonUtil.parseFloatSafe(ext["s:file_ext_key_thumb_width"])
            val thumbHeight: Float = CommonUtil.parseFloatSafe(ext["s:file_ext_key_thumb_height"])
            // Both thumbnail sizes must be positive to give a usable ratio. For example, 720x1280
            // with a 400 px height gives a width of 0.5625 * 400 = 225 px.
            if (thumbHeight > 0 && thumbWidth > 0) {
              val scale: Float = thumbWidth * 1.0f / thumbHeight
              layoutParams.width = (scale * layoutParams.height).toInt()
              coverImage.layoutParams = layoutParams
              success = true
            }
          }
          // Without a usable ratio, the width falls back to WRAP_CONTENT.
          if (!success) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            coverImage.layoutParams = layoutParams
          }

          // The click handler is installed only inside this callback, after a cover URL has been
          // resolved. A null URL falls back to the attachment's original cover URL.
          IMUtils.getValidMediaUrl(message, attachment.videoCoverUrl) { s: String? ->
            ImageLoader.loadImage(context, coverImage, s ?: attachment.videoCoverUrl)
            setOnClickListener {
              if (RepeatClickGuard.isRepeat(it.id)) {
                return@setOnClickListener
              }
              // The view is disabled while a tap is being handled. Every branch below enables it
              // again, including a null result and an error, so it cannot stay unresponsive.
              isEnabled = false

              // A local copy that still exists on disk is played directly, with no network
              // request.
              if (!TextUtils.isEmpty(attachment.localPath) && File(attachment.localPath).exists()) {
                HamletVideoFragment.showVideo(attachment.localPath, attachment.videoCoverUrl)
                isEnabled = true
              } else {
                IMUtils.refreshMediaUrl(message, object : Callback<MediaUrlResult?> {
                  override fun onSuccess(result: MediaUrlResult?) {
                    if (result != null) {
                      HamletVideoFragment.showVideo(result.videoUrl, result.coverUrl)
                    }
                    isEnabled = true
                  }

                  override fun onError(error: IMError?) {
                    HamletLogUtil.e(tag, error.toString())
                    isEnabled = true
                  }
                })
              }
            }
          }
        }
      }
    }
  }

}
