/*
 * A Parcelable topic summary with view and content counts; selected defaults to false.
 */
package com.jalrofen.together.dynamic.repository

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TopicInfo(
    val id: String,
    val title: String,
    val viewNum: Int,
    val contentNum: Int,
    val selected: Boolean = false
) : Parcelable
