/*
 * Maps visibility codes to enum values that carry display string resources.
 */
package com.jalrofen.together.ui

import androidx.annotation.StringRes
import com.jalrofen.together.R

/**
 * 可见范围
 * 1-全部可见，2-仅好友可见，3-仅自己可见
 */
enum class VisibilityScope(val code: Int, @StringRes val labelResId: Int) {
    ALL(1, R.string.together_ui_visibility_all),
    FRIEND(2, R.string.together_ui_visibility_friends),
    SELF(3, R.string.together_ui_visibility_self);

    companion object {
        /**
         * Any code other than 2 or 3, including invalid ones, yields ALL.
         */
        fun fromCode(code: Int): VisibilityScope = when (code) {
            2 -> FRIEND
            3 -> SELF
            else -> ALL
        }
    }
}
