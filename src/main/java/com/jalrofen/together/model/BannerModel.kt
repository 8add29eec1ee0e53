/*
 * Describes a banner: style, infinite flag, ratio and its HamletBanner items.
 */
package com.jalrofen.together.model

data class BannerModel(
    val style: String,
    val infinite: Boolean,
    val ratio: Float,
    val list: List<HamletBanner>
)
