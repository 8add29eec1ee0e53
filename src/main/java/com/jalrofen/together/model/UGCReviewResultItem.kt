/*
 * Carries one review result entry; every field may be null.
 */
package com.jalrofen.together.model

data class UGCReviewResultItem(
    val type: Int?,
    val data: String?,
    val safe: Boolean?
)
