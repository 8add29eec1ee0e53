/*
 * Wraps a non-null list of UGCReviewResultItem entries.
 */
package com.jalrofen.together.model

data class UGCReviewResult(
    val result: List<UGCReviewResultItem>
)
