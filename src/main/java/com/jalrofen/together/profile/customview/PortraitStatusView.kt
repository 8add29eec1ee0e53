/*
 * Shows a user's round portrait with an optional status emoji overlaid beside it. The layout is
 * inflated once per instance and attached by whichever constructor runs. bindStatus then sets the
 * overlay's visibility and image and always loads the portrait with a default placeholder.
 */
package com.jalrofen.together.profile.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.ttgame.main.R
import com.jalrofen.together.binding.ImageOverlayBinding
import com.jalrofen.together.model.UserInfo
import com.jalrofen.together.util.ImageLoader

class PortraitStatusView: FrameLayout {
    /**
     * Inflated with a null parent, so the root's XML layout attributes are not applied when
     * addView attaches it.
     */
    val binding: ImageOverlayBinding = ImageOverlayBinding.inflate(LayoutInflater.from(context), null, false)
    constructor(context: Context):super(context){
        addView(binding.root)
    }

    constructor(context: Context, attributeSet: AttributeSet):super(context, attributeSet){
        addView(binding.root)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int): super(context, attributeSet, defStyleAttr){
        addView(binding.root)
    }

    fun bindStatus(portraitUrl: String, statusSign: UserInfo.StatusSign?) {
        // An empty image id hides the overlay just as a null status does. If the asset load fails,
        // the overlay stays visible with no image.
        if(statusSign != null && statusSign.image.isNotEmpty()){
            binding.frameContainer.visibility = View.VISIBLE
            binding.rightImage.setImageDrawable(StatusLabelView.loadEmoji(context, statusSign.image))
        } else {
            binding.frameContainer.visibility = View.GONE
        }
        ImageLoader.loadCircleImage(context, binding.leftImage, portraitUrl, R.drawable.profile_me_default)

    }
}
