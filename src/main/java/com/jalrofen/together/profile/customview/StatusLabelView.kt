/*
 * Shows a status chip with text and an icon, styled as selected or unselected. Its companion
 * loadEmoji turns an emoji id into a Drawable read from the app's assets, and PortraitStatusView
 * reuses it.
 */
package com.jalrofen.together.profile.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.bytedance.ttgame.main.R
import com.jalrofen.together.binding.StatusLabelBinding
import com.jalrofen.together.util.HamletLogUtil

class StatusLabelView: FrameLayout {
    private val binding: StatusLabelBinding

    constructor(context: Context): super(context){
        // Passing this as the parent with attach set to false builds the root's layout params for
        // a FrameLayout; addView then attaches it.
        binding = StatusLabelBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
    }

    fun bindStatus(emojiId: String?, status: String, selected: Boolean){
        binding.statusText.text = status
        // A null id shows the plain text icon. A non-null id whose asset is missing leaves the
        // icon empty, because loadEmoji returns null.
        if(emojiId != null) {
            binding.iconView.setImageDrawable(loadEmoji(context, emojiId))
        } else {
            binding.iconView.setImageResource(R.drawable.profile_status_label_text)
        }
        if(selected){
            binding.statusText.setTextColor(ResourcesCompat.getColor(context.resources, R.color.profile_me_white, null))
            binding.root.background = ResourcesCompat.getDrawable(resources, R.drawable.cid_java_main_joinpary_status_selected, null)
        } else {
            binding.statusText.setTextColor(ResourcesCompat.getColor(context.resources, R.color.profile_me_title, null))
            binding.root.background = ResourcesCompat.getDrawable(resources, R.drawable.profile_title_normal_background, null)
        }
    }

    companion object {
        fun loadEmoji(context: Context, emojiId: String): Drawable? {
            return try {
                // For id "smile" the path is "emoji/smile.png". use closes the stream after
                // decoding, and any failure, including a missing file, is logged and yields null.
                context.assets.open("emoji/$emojiId.png").use { inputStream ->
                    Drawable.createFromStream(inputStream, null)
                }
            } catch (e: Exception) {
                HamletLogUtil.e("StatusLabelView", "load emoji failed, message: ${e.message}")
                null
            }
        }
    }
}
