/*
 * Card for one avatar showing its cover, title, author name and round author picture, plus like
 * and bought counts. init inflates and attaches the layout; bind then fills every field from an
 * Avatar and makes a tap on the card pass that same avatar to the caller's callback.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalrofen.together.R
import com.jalrofen.together.binding.AvatarAnchorBinding
import com.jalrofen.together.model.Avatar
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.autoShrink

class FeedAvatarAnchorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Public, so callers can reach the inflated views.
     */
    val binding: AvatarAnchorBinding

    private fun onAvatarClick(viewCallback: (avatar: Avatar) -> Unit, avatar: Avatar, it: View) {
        viewCallback.invoke(avatar)
    }

    fun bind(avatar: Avatar, viewCallback: (avatar: Avatar) -> Unit) {
        ImageLoader.loadImage(context, binding.coverImage, avatar.cover_image)
        binding.titleText.text = avatar.name
        // Called after the text is set.
        binding.titleText.autoShrink()
        binding.titleText.typeface = TypefaceUtil.getSemiboldTypeface()
        binding.authorName.text = avatar.author.name
        // Also passes a default avatar drawable to the round-image loader.
        ImageLoader.loadCircleImage(context, binding.authorAvatar, avatar.author.avatar, R.drawable.ic_default_avatar)
        // Counts are formatted by CommonUtil, not shown raw.
        binding.likeCount.text = CommonUtil.formatCount(avatar.total_liked)
        binding.boughtCount.text = CommonUtil.formatCount(avatar.bought_count)
        // Each bind hides the badge.
        binding.badge.visibility = View.GONE
        // Each bind replaces the listener, so a tap reports the most recently bound avatar.
        binding.root.setOnClickListener {
          onAvatarClick(viewCallback, avatar, it)
        }
    }

    init {
        binding = AvatarAnchorBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
