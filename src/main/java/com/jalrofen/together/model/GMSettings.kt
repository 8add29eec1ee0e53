package com.jalrofen.together.model

import androidx.annotation.ColorRes
import com.jalrofen.together.R
import java.io.Serializable

data class GMSettings(
    val tag: Array<String>?,
) : Serializable {

    // Maps the first tag to its colour resource; null when there are no tags.
    @ColorRes
    fun getColor(): Int? {
        return tag?.firstOrNull()?.let {
            // Only the first tag is read. "Hot" maps to mark_hot_2, while any unrecognised tag
            // falls back to mark_hot.
            when (it) {
                "Featured" -> R.color.mark_featured
                "Limited" -> R.color.mark_limited
                "Event" -> R.color.mark_event
                "New" -> R.color.mark_new
                "Hot" -> R.color.mark_hot_2
                else -> R.color.mark_hot
            }
        }
    }
}
