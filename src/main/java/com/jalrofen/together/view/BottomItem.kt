/*
 * One BottomDialog row; an empty subTitle hides the subtitle line.
 */
package com.jalrofen.together.view

data class BottomItem(
    val title: String,
    val subTitle: String = "",
    val highLight: Boolean = false,
    val onClick: () -> Unit = {}
)
