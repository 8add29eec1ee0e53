package com.bytedance.ttgame.module.loccom.impl

import android.content.Context
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback
import com.bytedance.ttgame.sdk.module.location.model.Location

/**
 * The location service: the saved location and lookups by IP, through [LocationCommon].
 */
class LocationCommonService : ILocationCommonService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    override fun getLocationInfo(context: Context): Location? {
        moduleApiMonitor.onApiEnter(MODULE, ILocationCommonService::class.java.name, LocationCommonService::class.java.name,
            "getLocationInfo", arrayOf(Context::class.java.name), Location::class.java.name)
        val location = LocationCommon.getLocationInfoFromSp(context)
        moduleApiMonitor.onApiExit(MODULE, ILocationCommonService::class.java.name, LocationCommonService::class.java.name,
            "getLocationInfo", arrayOf(Context::class.java.name), Location::class.java.name)
        return location
    }

    override fun getLocationByIp(context: Context, callback: LocationCallback<Location>) {
        moduleApiMonitor.onApiEnter(MODULE, ILocationCommonService::class.java.name, LocationCommonService::class.java.name,
            "getLocationByIp", arrayOf(Context::class.java.name, LocationCallback::class.java.name), "void")
        LocationCommon.getLocationByIp(context, callback)
        moduleApiMonitor.onApiExit(MODULE, ILocationCommonService::class.java.name, LocationCommonService::class.java.name,
            "getLocationByIp", arrayOf(Context::class.java.name, LocationCallback::class.java.name), "void")
    }

    override fun getLocationByIpSync(context: Context): Location? {
        moduleApiMonitor.onApiEnter(MODULE, ILocationCommonService::class.java.name, LocationCommonService::class.java.name,
            "getLocationByIpSync", arrayOf(Context::class.java.name), Location::class.java.name)
        val location = LocationCommon.getLocationByIp(context)
        moduleApiMonitor.onApiExit(MODULE, ILocationCommonService::class.java.name, LocationCommonService::class.java.name,
            "getLocationByIpSync", arrayOf(Context::class.java.name), Location::class.java.name)
        return location
    }

    private companion object {
        const val MODULE = "loccom:impl:DEFAULT"
    }
}
