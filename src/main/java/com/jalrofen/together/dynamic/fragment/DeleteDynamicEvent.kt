/*
 * Carries a DynamicInfo as a Serializable payload for a deletion event.
 */
package com.jalrofen.together.dynamic.fragment

import androidx.annotation.Keep
import com.jalrofen.together.dynamic.repository.DynamicInfo
import java.io.Serializable

@Keep
data class DeleteDynamicEvent(
    val dynamicInfo: DynamicInfo
) : Serializable
