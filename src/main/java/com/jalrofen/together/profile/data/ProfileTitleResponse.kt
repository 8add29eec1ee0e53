/*
 * Groups titles into two lists: equip defaults to empty, while other defaults to null.
 */
package com.jalrofen.together.profile.data

import androidx.annotation.Keep

@Keep
data class ProfileTitleResponse(
    val equip: List<ProfileTitle> = emptyList(),
    val other: List<ProfileTitle>? = null
)
