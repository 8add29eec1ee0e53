package com.bytedance.ttgame.module.screenrecord.api

/**
 * What the host lends the process module: the country code of the device's network location.
 */
interface IProcessInjector {
    fun getCountryCodeByIpSync(): String?
}
