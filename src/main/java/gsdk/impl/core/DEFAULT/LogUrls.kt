/*
 * Holds two fixed sets of log endpoints, one for the VA hosts and one for the SG hosts. Each set
 * is bundled into a UrlConfig covering app log, realtime log, device register, alert check, log
 * settings, backup app log and a profile host. I18nUtils.isAmerica picks the VA set, and any other
 * region gets the SG set. Both getters re-check the region on every access, so no choice is
 * cached.
 */
package gsdk.impl.core.DEFAULT

import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.ss.android.common.applog.UrlConfig

object LogUrls {
    private val appLogVaUrls = arrayOf("https://log-va.game-services.example/service/2/app_log/")
    private val rtlogVaUrls = arrayOf("https://rtlog-va.game-services.example/service/2/app_log/")
    /**
     * The VA lists start with the log host, while the SG lists below start with the quic host. The
     * arrays are passed in the order written here.
     */
    private val alertCheckVaUrls = arrayOf(
        "https://log-va.game-services.example/service/2/app_alert_check/",
        "https://quic-gcp-va.game-services.example/service/2/app_alert_check/",
        "https://edge19-va.game-services.example/service/2/app_alert_check/"
    )
    private val deviceRegisterVaUrls = arrayOf(
        "https://log-va.game-services.example/service/2/device_register/",
        "https://quic-gcp-va.game-services.example/service/2/device_register/",
        "https://edge19-va.game-services.example/service/2/device_register/"
    )
    private val appLogBackupVaUrls = arrayOf(
        "https://log-va.game-services.example/service/2/app_log/"
    )

    /**
     * Unlike VA, the SG app log and backup lists each carry a second host on the global-services
     * domain.
     */
    private val appLogSgUrls = arrayOf(
        "https://log-sg.game-services.example/service/2/app_log/",
        "https://log15.global-services.example/service/2/app_log/"
    )
    private val rtlogSgUrls = arrayOf("https://rtlog-sg.game-services.example/service/2/app_log/")
    private val alertCheckSgUrls = arrayOf(
        "https://quic-gcp-sg.game-services.example/service/2/app_alert_check/",
        "https://log-sg.game-services.example/service/2/app_alert_check/",
        "https://edge19-sg.game-services.example/service/2/app_alert_check/"
    )
    private val deviceRegisterSgUrls = arrayOf(
        "https://quic-gcp-sg.game-services.example/service/2/device_register/",
        "https://log-sg.game-services.example/service/2/device_register/",
        "https://edge19-sg.game-services.example/service/2/device_register/"
    )
    private val appLogBackupSgUrls = arrayOf(
        "https://log-sg.game-services.example/service/2/app_log/",
        "https://log15.global-services.example/service/2/app_log/"
    )

    /**
     * The same log_settings URL fills both the fifth and the seventh argument.
     */
    private val usUrlConfig = UrlConfig(
        appLogVaUrls,
        rtlogVaUrls,
        deviceRegisterVaUrls,
        alertCheckVaUrls,
        "https://log-va.game-services.example/service/2/log_settings/",
        appLogBackupVaUrls,
        "https://log-va.game-services.example/service/2/log_settings/",
        "https://vaali-dpprofile.global-services.example"
    )

    private val sgUrlConfig = UrlConfig(
        appLogSgUrls,
        rtlogSgUrls,
        deviceRegisterSgUrls,
        alertCheckSgUrls,
        "https://log-sg.game-services.example/service/2/log_settings/",
        appLogBackupSgUrls,
        "https://log-sg.game-services.example/service/2/log_settings/",
        "https://sgali-dpprofile.global-services.example"
    )

    val urlConfig: UrlConfig
        get() = if (I18nUtils.isAmerica())
            usUrlConfig
        else
            sgUrlConfig

    /**
     * Returns the private array itself rather than a copy, so a caller that changes an element
     * changes it for every later call as well.
     */
    val deviceRegisterUrls: Array<String>
        get() = if (I18nUtils.isAmerica())
            deviceRegisterVaUrls
        else
            deviceRegisterSgUrls
}
