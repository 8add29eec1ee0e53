/*
 * Builds the app monitor settings, collect and exception URLs. I18nUtils.isAmerica picks the VA or
 * SG host pair, isLogOversea picks a host within that pair, and a fixed path is appended.
 */
package gsdk.impl.core.DEFAULT

import com.bytedance.ttgame.sdk.module.utils.I18nUtils

object MonitorUrls {

    fun getSettingsUrl(isLogOversea: Boolean): String {
        return when {
            I18nUtils.isAmerica() -> getUsHost(isLogOversea) + "/monitor/appmonitor/v2/settings"
            else -> getSgHost(isLogOversea) + "/monitor/appmonitor/v2/settings"
        }
    }

    fun getCollectUrl(isLogOversea: Boolean): String {
        return when {
            I18nUtils.isAmerica() -> getUsHost(isLogOversea) + "/monitor/collect/"
            else -> getSgHost(isLogOversea) + "/monitor/collect/"
        }
    }

    fun getExceptionUrl(isLogOversea: Boolean): String {
        return when {
            I18nUtils.isAmerica() -> getUsHost(isLogOversea) + "/monitor/collect/c/exception"
            else -> getSgHost(isLogOversea) + "/monitor/collect/c/exception"
        }
    }

    /**
     * true selects the game-services domain and false the global-services domain, and getSgHost
     * follows the same rule. For example, SG with false gives the global-services SG host plus
     * /monitor/collect/ from getCollectUrl.
     */
    private fun getUsHost(isOversea: Boolean): String {
        val host = if (isOversea) {
            "https://gpm-mon-va.game-services.example"
        } else {
            "https://gpm-mon-va.global-services.example"
        }

        return host
    }

    private fun getSgHost(isOversea: Boolean): String {
        val host = if (isOversea) {
            "https://gpm-mon-sg.game-services.example"
        } else {
            "https://gpm-mon-sg.global-services.example"
        }

        return host
    }

}
