/*
 * A video player built on StandardGSYVideoPlayer that swaps in its own layout and forwards taps on
 * that layout's download image to a listener the caller supplies.
 */
package com.jalrofen.together.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.jalrofen.together.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class HamletVideoPlayer : StandardGSYVideoPlayer {

  var mDownloadClickListener: View.OnClickListener? = null

  constructor(context: Context?) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

  override fun init(context: Context?) {
    super.init(context)
    // The lambda reads mDownloadClickListener at tap time, so a listener set after init still
    // takes effect; while it is null, taps do nothing.
    findViewById<ImageView>(R.id.download).setOnClickListener {
      mDownloadClickListener?.onClick(it)
    }
  }

  /**
   * The layout returned here must contain an ImageView with id download, because init looks it up.
   */
  override fun getLayoutId(): Int {
    return R.layout.hamlet_video_layout_standard
  }

  fun setDownloadClickListener(listener: View.OnClickListener) {
    mDownloadClickListener = listener
  }
}
