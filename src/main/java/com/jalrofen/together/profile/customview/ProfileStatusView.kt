package com.jalrofen.together.profile.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalrofen.together.R
import com.jalrofen.together.binding.StatusLabelBinding

/**
 * The status chip on a profile header: the emoji and text of the user's status, or a prompt to
 * set one. A tap hands over to the change listener.
 */
class ProfileStatusView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {
    private val binding = StatusLabelBinding.inflate(LayoutInflater.from(context), this, true)

    fun setChangeStatusListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    fun setStatus(emojiId: String?, status: String?) {
        visibility = View.VISIBLE
        binding.iconView.setImageDrawable(
            if (emojiId.isNullOrEmpty()) null else StatusLabelView.loadEmoji(context, emojiId)
        )
        binding.statusText.text = status
    }

    fun showPlaceholder() {
        visibility = View.VISIBLE
        binding.iconView.setImageResource(com.bytedance.ttgame.main.R.drawable.profile_status_label_text)
        binding.statusText.setText(R.string.app_profile_set_status)
    }

    fun clearStatus() = showPlaceholder()
}
