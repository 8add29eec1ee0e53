package com.bytedance.ttgame.module.loccom.impl

import android.content.Context
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback
import com.bytedance.ttgame.sdk.module.location.model.Location

/**
 * The location service over LocationCommon: the saved location, or a lookup by IP.
 */
class LocationCommonService : ILocationCommonService {
    override fun getLocationInfo(context: Context?): Location? = LocationCommon.getLocationInfoFromSp(context)

    override fun getLocationByIp(context: Context, callback: LocationCallback<Location>) {
        LocationCommon.getLocationByIp(context, callback)
    }

    override fun getLocationByIpSync(context: Context): Location? = LocationCommon.getLocationByIp(context)
}
