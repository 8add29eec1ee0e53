/*
 * Shows the avatar a user attached to a post being published: cover, name, author, like and
 * purchase counts, and a visible remove button. bindAvatar fills the views on each call and routes
 * taps on the remove button to the caller's callback. The binding is public, so callers can also
 * reach these views directly.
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

class PublishAvatarAnchorView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0, // Default style attribute
    defStyleRes: Int = 0 // Default style resource
): FrameLayout(context, attr, defStyleAttr, defStyleRes){

    val binding: AvatarAnchorBinding = AvatarAnchorBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Every call overwrites all fields and the remove listener, so rebinding to another avatar
     * leaves nothing from the previous one.
     */
    fun bindAvatar(avatar: Avatar, removeCallBack: () -> Unit) {
        binding.apply {
            ImageLoader.loadImage(context, coverImage, avatar.cover_image)
            titleText.text = avatar.name
            titleText.typeface = TypefaceUtil.getSemiboldTypeface()
            authorName.text = avatar.author.name
            ImageLoader.loadImageWithPlaceholder(context, authorAvatar, avatar.author.avatar, R.drawable.ic_dynamic_default_avatar)

            // Both counts go through the same formatter, so likes and purchases are displayed in
            // the same style.
            likeCount.text = CommonUtil.formatCount(avatar.total_liked)
            boughtCount.text = CommonUtil.formatCount(avatar.bought_count)
            removeButton.setOnClickListener({removeCallBack() })
            removeButton.visibility = View.VISIBLE
        }
    }

}
