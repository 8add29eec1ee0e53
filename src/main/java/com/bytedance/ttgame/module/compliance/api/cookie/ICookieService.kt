package com.bytedance.ttgame.module.compliance.api.cookie

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * The user's cookie / tracking consent switch, kept on the server.
 */
interface ICookieService : IModuleApi {
    fun modifyCookieSwitchStatus(enable: Boolean, callback: ICallback<CookieResult>?)

    fun queryCookieSwitchStatus(callback: ICallback<CookieResult>?)
}
