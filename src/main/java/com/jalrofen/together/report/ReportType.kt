/*
 * Lists the reportable kinds with fixed integer codes 1 to 7 and maps some of them to localized
 * labels.
 */
package com.jalrofen.together.report

import com.jalrofen.together.HamletApplication
import com.jalrofen.together.R

enum class ReportType(val code: Int) {
    WORLD(1),
    AVATAR(2),
    ROOM(3),
    BEHAVIOR(4),
    USER(5),
    CHAT(6),
    IM(7);

    /**
     * Reads the string from the application instance at call time; AVATAR, CHAT and IM have no
     * label and return an empty string.
     */
    fun getLabel(): String {
        return when (this) {
            WORLD -> HamletApplication.getInstance().getString(R.string.reports_target_page)
            AVATAR -> ""
            ROOM -> HamletApplication.getInstance().getString(R.string.reports_target_room)
            BEHAVIOR -> HamletApplication.getInstance().getString(R.string.reports_target_behavior)
            USER -> HamletApplication.getInstance().getString(R.string.reports_target_user)
            CHAT -> ""
            IM -> ""
        }
    }
}
