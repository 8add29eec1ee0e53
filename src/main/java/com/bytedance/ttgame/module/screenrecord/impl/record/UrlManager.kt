package com.bytedance.ttgame.module.screenrecord.impl.record

import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager

/**
 * Where the recorders' monitor SDK fetches its config and sends its reports: the replay backend
 * host, under the GPM paths when the GPM domain is in use.
 */
object UrlManager {
    private const val CONFIG_PATH = "/monitor/appmonitor/v2/settings"
    private const val REPORT_PATH = "/monitor/collect/"
    private const val GPM_PREFIX = "/gpm"

    fun getConfigUrl(useGPMDomain: Boolean): String = buildUrl(useGPMDomain, CONFIG_PATH)

    fun getReportUrl(useGPMDomain: Boolean): String = buildUrl(useGPMDomain, REPORT_PATH)

    private fun buildUrl(useGPMDomain: Boolean, path: String): String {
        val host = ReplayManager.host.trimEnd('/')
        return if (useGPMDomain) "$host$GPM_PREFIX$path" else "$host$path"
    }
}
