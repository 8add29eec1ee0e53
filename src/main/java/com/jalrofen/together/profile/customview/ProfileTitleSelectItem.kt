/*
 * Wraps a TitleLabelView built from a ProfileTitleVO in a selectable frame whose check image and
 * background follow setSelectedState.
 */
package com.jalrofen.together.profile.customview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.bytedance.ttgame.main.R
import com.jalrofen.together.binding.OverlayBinding
import com.jalrofen.together.profile.viewmodels.ProfileTitleVO

class ProfileTitleSelectItem: FrameLayout {
    private val binding: OverlayBinding = OverlayBinding.inflate(LayoutInflater.from(context), null, false)

    constructor(context: Context, profileTitleVO: ProfileTitleVO):super(context){
        // The root is inflated without a parent and attached here, before the title label is
        // placed into its frameView.
        addView(binding.root)
        binding.frameView.addView(TitleLabelView(context, profileTitleVO))
    }

    /**
     * No background is set at construction, so callers call this once to show the unselected look.
     */
    fun setSelectedState(selected: Boolean) {
        if(selected){
            binding.imageView.visibility = View.VISIBLE
            binding.container.background = ResourcesCompat.getDrawable(resources, R.drawable.profile_gradient_background, null)
        } else {
            binding.imageView.visibility = View.GONE
            binding.container.background = ResourcesCompat.getDrawable(resources, R.drawable.profile_title_normal_background, null)
        }
    }
}
