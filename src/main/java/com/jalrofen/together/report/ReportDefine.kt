/*
 * Holds the report package's log tag, built with the shared log prefix.
 */
package com.jalrofen.together.report

import com.jalrofen.together.util.CommonUtil

object ReportDefine {
    val TAG: String = CommonUtil.addLogPrefix("ReportDefine")
}
