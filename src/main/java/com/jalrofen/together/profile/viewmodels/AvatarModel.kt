/*
 * Pairs an avatar id with a cover string, Parcelable for passing between components.
 */
package com.jalrofen.together.profile.viewmodels

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvatarModel(val id: String, val cover: String) : Parcelable
