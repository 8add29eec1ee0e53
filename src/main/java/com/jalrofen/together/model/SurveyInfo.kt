/*
 * Describes one survey by page URL, remark, image, activity id, opened and finished flags, and
 * begin and end times, and can open its page through a native route.
 */
package com.jalrofen.together.model

import com.jalrofen.together.router.CallType
import com.jalrofen.together.router.MethodRoute

data class SurveyInfo(
    val page_url: String,
    val survey_remark: String,
    val survey_image: String,
    val activity_id: String,
    val opened_flg: Boolean,
    val finished_flg: Boolean,
    val begin_time: Long,
    val end_time: Long
) {
    fun openWebView() {
        // The map sends page_url under "url", with gsdk set to true and needTitle set to false.
        val info = mutableMapOf<String, Any>(
            "url" to page_url,
            "gsdk" to true,
            "needTitle" to false
        )
        // The call is handled as a native call with null as its second argument, and nothing is
        // returned.
        MethodRoute("openWebView", info)
            .handle(CallType.NATIVE, null)
    }

}
