package com.bytedance.ttgame.module.loccom.api

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback
import com.bytedance.ttgame.sdk.module.location.model.Location

/**
 * Where the device is: the location saved from the last lookup, or a fresh lookup by IP.
 */
interface ILocationCommonService : IModuleApi {
    /**
     * The location saved last time, or null when none was.
     */
    fun getLocationInfo(context: Context?): Location?

    fun getLocationByIp(context: Context, callback: LocationCallback<Location>)

    /**
     * Looks the location up by IP on the calling thread (not the main thread).
     */
    fun getLocationByIpSync(context: Context): Location?
}
