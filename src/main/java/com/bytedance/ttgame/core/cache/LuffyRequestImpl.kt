/*
 * Fetches settings from the SDK server through a Retrofit API and turns a successful reply into
 * the RequestData that the Luffy adapter reads. A network or parsing failure is only logged and
 * gives a null result, as does a reply whose message is not "success".
 */
package com.bytedance.ttgame.core.cache

import com.bytedance.ttgame.library.luffy.adapter.RequestData
import com.bytedance.ttgame.library.luffy.adapter.RequestSource
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants
import timber.log.Timber

class LuffyRequestImpl(
    private val settingsMode: SettingsMode,
    private var params: HashMap<String, Any>?
) : RequestSource {
    private val TAG = "LuffyRequestImpl"

    override fun request(): RequestData? {
        var requestData: RequestData? = null
        val retrofitService = ModuleManager.getService(IRetrofitService::class.java)!!
        val api =
            retrofitService.createNewRetrofit(RocketConstants.GSDK_SERVER_URL).create(SDKSettingsApi::class.java)
        // In SDK mode the caller_name entry is written into the params map itself before the call,
        // so it is sent with this and any later request that shares the map.
        if (settingsMode == SettingsMode.SDK) {
            params!!["caller_name"] = "gsdk"
        }
        try {
            val response: SettingsResponse? = api.fetchSettings(true, params).execute().body()
            if (response != null && response.isSuccess) {
                requestData = RequestData(response.isSuccess, response.message?:"", response.data?.settings)
            }
        } catch (t: Throwable) {
            Timber.tag(TAG).w(t.toString())
        }
        return requestData
    }

}
