/*
 * Post author given as an account-type code plus a player account, which is nullable and may be
 * absent from the JSON.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DynamicAuthor(
    @SerializedName("account_type")
    val accountType: Int,
    @SerializedName("player_account")
    val playerAccount: DynamicPlayerAccount?
)
