/*
 * Gson fills the is_verified field from the "is_verified" JSON key, and @Keep stops shrinking from
 * stripping or renaming the class.
 */
package com.bytedance.ttgame.module.compliance.impl.realname

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class IdentityInfoData(
    @SerializedName("is_verified")
    var is_verified : Boolean
)
