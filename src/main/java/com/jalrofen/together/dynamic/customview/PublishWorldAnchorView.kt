/*
 * Shows the world attached to a post being published, using the same WorldAnchorBinding layout as
 * the feed card but with the remove button visible. bindWorld fills the cover, title, author name
 * and author image from the WorldModel and routes taps on the remove button to the caller. Unlike
 * the feed card, it has no status handling and no click handler on the card itself.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalrofen.together.binding.WorldAnchorBinding
import com.jalrofen.together.model.WorldModel
import com.jalrofen.together.util.ImageLoader
import com.jalrofen.together.util.TypefaceUtil

class PublishWorldAnchorView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0, // Default style attribute
    defStyleRes: Int = 0 // Default style resource
) : FrameLayout(context, attr, defStyleAttr, defStyleRes) {

    private val binding: WorldAnchorBinding = WorldAnchorBinding.inflate(LayoutInflater.from(context), this, true)

    fun bindWorld(worldInfo: WorldModel, removeCallback: () -> Unit) {
        binding.apply {
            ImageLoader.loadImage(context, coverImage, worldInfo.info.cover)
            titleText.text = worldInfo.getWorldName()
            titleText.typeface = TypefaceUtil.getSemiboldTypeface()
            authorName.text = worldInfo.author.name
            ImageLoader.loadImage(context, authorAvatar, worldInfo.author.avatar)
            removeButton.setOnClickListener {
                removeCallback()
            }
            // The layout's remove button is shown here, while the feed view hides it.
            removeButton.visibility = View.VISIBLE
        }
    }

}
