/*
 * Parcelable image reference: a url plus the image's pixel height and width.
 */
package com.jalrofen.together.dynamic.repository

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageInfo(val url: String, val height: Int, val width: Int) : Parcelable
