/*
 * Displays a world card inside a feed item, switching between the normal card content and a status
 * overlay for worlds that failed review or were deleted. bindStatus is the only entry point: it
 * reads the WorldModelStatus, fills the views of the inflated WorldAnchorBinding and installs
 * click handlers. Those handlers either pass the model to the caller or show a toast that repeats
 * the overlay text. Each handled branch sets the visibility of both normalContent and
 * statusOverlay, so a reused view can be rebound to a different status.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.jalrofen.together.R
import com.jalrofen.together.binding.WorldAnchorBinding
import com.jalrofen.together.dynamic.repository.WorldModelStatus
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.ToastUtil
import com.jalrofen.together.util.TypefaceUtil
import com.jalrofen.together.util.autoShrink

class FeedWorldAnchorView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0, // Default style attribute
    defStyleRes: Int = 0 // Default style resource
): FrameLayout(context, attr, defStyleAttr, defStyleRes){

    /**
     * Inflated and attached to this FrameLayout in init, so the layout's views are children of
     * this view for its whole life.
     */
    private val binding: WorldAnchorBinding

    init {
        binding = WorldAnchorBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * A NORMAL status with a null model changes nothing, so whatever the view showed before stays
     * on screen. Statuses without a branch are ignored in the same way.
     */
    fun bindStatus(model: WorldModel?, status: WorldModelStatus, viewCallback: (WorldModel) -> Unit) {
        binding.apply {
            when (status) {
                WorldModelStatus.NORMAL -> {
                    if (model != null) {
                        normalContent.visibility = VISIBLE
                        statusOverlay.visibility = View.GONE
                        ImageLoader.loadImage(context, coverImage, model.info.cover)
                        titleText.text = model.getWorldName()
                        titleText.autoShrink()
                        titleText.typeface = TypefaceUtil.getSemiboldTypeface()
                        authorName.text = model.author.name
                        ImageLoader.loadCircleImage(context, authorAvatar, model.author.avatar, R.drawable.ic_dynamic_default_avatar)
                        // The remove button gets the same callback as the card but is then hidden,
                        // so in the feed only a tap on the whole card reaches viewCallback.
                        removeButton.setOnClickListener({viewCallback(model) })
                        removeButton.visibility = View.GONE
                        root.setOnClickListener({viewCallback(model) })
                    }
                }
                WorldModelStatus.REVIEW_FAILED -> {
                    normalContent.visibility = View.GONE
                    statusOverlay.visibility = View.VISIBLE
                    statusOverlay.background =
                        ResourcesCompat.getDrawable(resources, R.drawable.world_warning, null)
                    statusText.text = resources.getText(R.string.space_status_failed_desc)
                    statusText.typeface = TypefaceUtil.getSemiboldTypeface()
                    // This toast handler stays installed if the view is later rebound to NORMAL,
                    // but there the overlay is hidden and cannot be tapped.
                    statusOverlay.setOnClickListener {
                        ToastUtil.showToastById(R.string.space_status_failed_desc)
                    }
                }
                WorldModelStatus.DELETE ->  {
                    normalContent.visibility = View.GONE
                    statusOverlay.visibility = View.VISIBLE
                    statusOverlay.background = ResourcesCompat.getDrawable(resources, R.drawable.world_delete, null)
                    statusText.typeface = TypefaceUtil.getSemiboldTypeface()
                    // The text and the toast use the same resource id, so the overlay and the
                    // toast always show the same message.
                    statusText.text = resources.getText(2131886911)
                    statusOverlay.setOnClickListener {
                        ToastUtil.showToastById(2131886911)
                    }
                }
                else -> {}
            }
        }
    }
}
