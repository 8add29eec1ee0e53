/*
 * Holds a total count and a nullable list of report reasons.
 */
package com.jalrofen.together.report

data class Reasons(
    val total:Int,
    val reason:List<ReportReason>?
)
