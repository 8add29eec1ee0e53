/*
 * Holds language, region, description and evidence nested inside a report request's extra field.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class ReportExtra(
    val lang: String,
    val region: String,
    val des: String,
    val evidence: List<ReportEvidence>
)
