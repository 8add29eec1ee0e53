/*
 * Carries one published DynamicInfo as a Serializable event, kept intact by @Keep.
 */
package com.jalrofen.together.dynamic.fragment

import androidx.annotation.Keep
import com.jalrofen.together.dynamic.repository.DynamicInfo
import java.io.Serializable

@Keep
data class PublishDynamicFeedEvent(
    val dynamicInfo: DynamicInfo
) : Serializable
