/*
 * Immutable banner that pairs an image URL with an ActionModel.
 */
package com.jalrofen.together.model

data class HamletBanner(
    val image_url: String,
    val action: ActionModel
)
