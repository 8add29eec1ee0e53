/*
 * Gson-readable map from string keys to comment lists, possibly null.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BatchComments(@SerializedName("multi_comments") val comments: Map<String, List<Comment>>?)
