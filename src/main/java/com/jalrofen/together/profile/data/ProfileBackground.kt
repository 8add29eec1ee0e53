package com.jalrofen.together.profile.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 *
 * @param clarity 清晰度
 * @param brightness 亮度
 *
 */
@Keep
@Parcelize
data class ProfileBackground(
    val uri: String,
    val clarity: Int,
    val brightness: Int,
    val url: String? = null
) : Parcelable
