/*
 * Post body whose text and image list may each be null.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class DynamicContent(
    val text: String?,
    val images: List<DynamicImage>?
)
