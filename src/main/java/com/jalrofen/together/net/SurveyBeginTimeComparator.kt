/*
 * Orders surveys by begin_time, earliest first; compareValues sorts a null before any value.
 */
package com.jalrofen.together.net

import com.jalrofen.together.model.SurveyInfo
import kotlin.comparisons.compareValues

class SurveyBeginTimeComparator : Comparator<SurveyInfo> {
    override fun compare(first: SurveyInfo, second: SurveyInfo): Int {
        return compareValues(first.begin_time, second.begin_time)
    }
}
