/*
 * Wraps a list of CustomStatus entries in one response object.
 */
package com.jalrofen.together.profile.data

import androidx.annotation.Keep

@Keep
data class CustomStatusResponse(val list: List<CustomStatus>)
