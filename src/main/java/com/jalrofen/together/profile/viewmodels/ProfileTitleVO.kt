/*
 * Wraps a ProfileTitle for display with an optional two-colour gradient and a mutable selected
 * flag. buildTitle checks showStyle and, only for "gradient", parses showParams as JSON on the IO
 * dispatcher into a (from, to) pair. Any other style gets a null gradient.
 */
package com.jalrofen.together.profile.viewmodels

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalrofen.together.profile.data.ProfileTitle
import com.jalrofen.together.util.HamletLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

data class ProfileTitleVO(
    val title: ProfileTitle,
    val gradientStyle: Pair<String, String>? = null,
    var selected: Boolean = false
) {
    companion object ProfileTitleVOLoader {
        suspend fun buildTitle(
            title: ProfileTitle,
            selected: Boolean
        ) = coroutineScope {
            if (title.showStyle == "gradient") {
                val gradientStyle = async {
                    parseGradientStyle(title.showParams)
                }
                // A failed parse still yields a VO, with gradientStyle null and selected as given.
                ProfileTitleVO(title, gradientStyle.await(), selected)
            } else {
                ProfileTitleVO(title, selected = selected)
            }
        }

        private suspend fun parseGradientStyle(style: String) = coroutineScope {
            withContext(Dispatchers.IO) {
                try {
                    val jsonObj: JsonObject = Gson().fromJson(style, JsonObject::class.java)
                    // A missing "from" or "to" key gives null here, so asString throws, as it does
                    // for non-string values. The catch logs this and returns null rather than
                    // failing buildTitle.
                    Pair(jsonObj["from"].asString, jsonObj["to"].asString)
                } catch (e: Exception) {
                    HamletLogUtil.e("ProfileTitleVO", "parse gradient style failed")
                    null
                }
            }
        }
    }
}
