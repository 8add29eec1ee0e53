/*
 * Reports whether there is a survey, the unfinished count and a nullable list of SurveyInfo.
 */
package com.jalrofen.together.model

data class SurveyModel(
    val has_survey: Boolean,
    val unfinished_count: Int,
    val survey_info: List<SurveyInfo>?
)
