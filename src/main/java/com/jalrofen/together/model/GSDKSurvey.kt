/*
 * Wraps a survey response; its accessors return null survey info or an unfinished count of zero
 * when data is absent.
 */
package com.jalrofen.together.model

data class GSDKSurvey(
    val ec: Int,
    val em: String,
    val data: SurveyModel?,
) {
    fun getSurveyInfo(): List<SurveyInfo>? {
        return data?.survey_info
    }

    fun getUnfinishCount(): Int {
        return data?.unfinished_count ?: 0
    }
}
