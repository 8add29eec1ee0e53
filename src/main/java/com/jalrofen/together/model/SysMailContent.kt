/*
 * Holds system mail content in which every field, including the button text, URL and style, may be
 * null.
 */
package com.jalrofen.together.model

data class SysMailContent(
    val title: String?,
    val content: String?,
    val cover_img: String?,
    val btn_text: String?,
    val btn_url: String?,
    val btn_style: Int?
)
