/*
 * A header card showing the signed-in user's avatar, name and optional status label, all read from
 * UserSession. Tapping anywhere on the card reports a button click and opens that user's profile.
 * bindUserInfo has to be called to fill in or refresh the content; inflating the layout alone
 * shows nothing about the user.
 */
package com.jalrofen.together.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalrofen.together.R
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.binding.FeedStatsBinding
import com.jalrofen.together.ui.ProfileNavigator
import com.jalrofen.together.profile.customview.StatusLabelView
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.TypefaceUtil

class HomeUserInfoView @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) : FrameLayout(context, attr, defStyleAttr, defStyleRes) {

  companion object {
    private fun onUserInfoClicked(view: View) {
      PageMonitor.getInstance().reportButtonClick(174, 1, -1)
      ProfileNavigator.showProfile(UserSession.getOpenId())
    }
  }

  private val binding = FeedStatsBinding.inflate(LayoutInflater.from(context), this, true)

  init {
    // The listener is on the inflated root, so the whole card acts as one click target.
    binding.root.setOnClickListener { onUserInfoClicked(it) }
  }

  /**
   * When UserSession.userInfo is null, this returns without touching the views, so whatever was
   * shown before stays on screen.
   */
  fun bindUserInfo() {
    UserSession.userInfo?.also {
      HamletLogUtil.d("HomeUserInfoView", "name:" + UserSession.getName())
      // When there is no head portrait to load, ImageLoader is given default_head_4_c9 as the
      // placeholder.
      ImageLoader.loadCircleImage(context, binding.likeIcon, UserSession.getHeadPortrait(), R.drawable.default_head_4_c9)
      binding.likeCountText.text = UserSession.getName()
      binding.likeCountText.typeface = TypefaceUtil.getBoldTypeface()
      // The status row is shown only when a status sign exists and its image is non-empty.
      // Otherwise it is set to GONE, so it takes up no space.
      if (UserSession.userInfo.user_basic.getStatusSign() != null && !UserSession.userInfo.user_basic.getStatusSign()!!.image.isNullOrEmpty()) {
        binding.countLayout.visibility = View.VISIBLE
        binding.shareCountText.text = UserSession.userInfo.user_basic.getStatusSign()!!.text
        binding.shareIcon.setImageDrawable(StatusLabelView.loadEmoji(context, UserSession.userInfo.user_basic.getStatusSign()!!.image))
      } else {
        binding.countLayout.visibility = View.GONE
      }
    }
  }

}
