/*
 * Implements the cookie switch API in three steps: log a CookieEventLogger event, hand the call to
 * CookieManager, then return. Both methods wrap that work in a matching onApiEnter/onApiExit pair
 * on one shared ModuleApiMonitor. Each pair passes the same module tag, interface and class names,
 * method name, parameter type names and return type to both calls.
 */
package com.bytedance.ttgame.module.compliance.impl.cookie

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.compliance.api.cookie.CookieResult
import com.bytedance.ttgame.module.compliance.api.cookie.ICookieService

import gsdk.impl.compliance.cookie.CookieEventLogger
import gsdk.impl.compliance.cookie.CookieManager

class CookieService : ICookieService {

    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    override fun modifyCookieSwitchStatus(
        enable: Boolean,
        callback: ICallback<CookieResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:cookie",
            ICookieService::class.java.name,
            CookieService::class.java.name,
            "modifyCookieSwitchStatus",
            arrayOf(Boolean::class.java.name, ICallback::class.java.name),
            "void"
        )
        // The event is reported before delegation, so it is logged even if CookieManager throws.
        CookieEventLogger.reportModifyStatusAll()
        // The nullable callback is forwarded unchanged, and CookieManager decides how and when it
        // is answered.
        CookieManager.modifyCookieSwitchStatus(enable, callback)
        moduleApiMonitor.onApiExit(
            "compliance:impl:cookie",
            ICookieService::class.java.name,
            CookieService::class.java.name,
            "modifyCookieSwitchStatus",
            arrayOf(Boolean::class.java.name, ICallback::class.java.name),
            "void"
        )
    }

    override fun queryCookieSwitchStatus(callback: ICallback<CookieResult>?) {
        moduleApiMonitor.onApiEnter(
            "compliance:impl:cookie",
            ICookieService::class.java.name,
            CookieService::class.java.name,
            "queryCookieSwitchStatus",
            arrayOf(ICallback::class.java.name),
            "void"
        )
        CookieEventLogger.reportQueryStatusAll()
        // This follows the same order as modifyCookieSwitchStatus: log first, delegate next, and
        // report the exit once CookieManager returns.
        CookieManager.queryCookieSwitchStatus(callback)
        moduleApiMonitor.onApiExit(
            "compliance:impl:cookie",
            ICookieService::class.java.name,
            CookieService::class.java.name,
            "queryCookieSwitchStatus",
            arrayOf(ICallback::class.java.name),
            "void"
        )
    }

}
