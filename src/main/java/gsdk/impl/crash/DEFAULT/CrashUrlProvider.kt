/*
 * Builds the crash, exception and native binary crash upload URLs by picking the va host pair when
 * I18nUtils.isAmerica() holds and the sg pair otherwise. usePrimaryDomain then selects the first
 * or second host of that pair before the fixed path is appended.
 */
package gsdk.impl.crash.DEFAULT

import com.bytedance.ttgame.sdk.module.utils.I18nUtils

object CrashUrlProvider {
    fun crashUrl(usePrimaryDomain: Boolean): String =
        if (I18nUtils.isAmerica()) vaHost(usePrimaryDomain) + "/monitor/collect/c/crash"
        else sgHost(usePrimaryDomain) + "/monitor/collect/c/crash"

    fun exceptionUrl(usePrimaryDomain: Boolean): String =
        if (I18nUtils.isAmerica()) vaHost(usePrimaryDomain) + "/monitor/collect/c/exception"
        else sgHost(usePrimaryDomain) + "/monitor/collect/c/exception"

    fun nativeBinCrashUrl(usePrimaryDomain: Boolean): String =
        if (I18nUtils.isAmerica()) vaHost(usePrimaryDomain) + "/monitor/collect/c/native_bin_crash"
        else sgHost(usePrimaryDomain) + "/monitor/collect/c/native_bin_crash"

    /**
     * The region is checked on every call rather than cached, so each URL reflects the current
     * region result.
     */
    private fun vaHost(usePrimaryDomain: Boolean): String =
        if (usePrimaryDomain) "https://monitor-va.alpha.example" else "https://monitor-va.beta.example"

    private fun sgHost(usePrimaryDomain: Boolean): String =
        if (usePrimaryDomain) "https://monitor-sg.alpha.example" else "https://monitor-sg.beta.example"
}
