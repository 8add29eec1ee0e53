package com.bytedance.ttgame.module.netdiagnose.api

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult

/**
 * Network facts for diagnosing connection problems: network type, addresses, DNS, name
 * resolution, reachability and download speed.
 */
interface INetDiagnoseService : IModuleApi {
    /**
     * 0 no network, 1 Wi-Fi, 2 mobile, 3 other.
     */
    fun getNetworkType(context: Context): Int

    fun getIPAddress(context: Context): IpAddressResult

    fun getGatewayAddress(context: Context): String

    fun getDnsList(context: Context): DnsAddressResult

    fun resolveHostName(hostName: String): Array<String>

    /**
     * Tries to reach hostName count times (off the main thread).
     */
    fun pingMethod(context: Context, hostName: String, count: Int): PingIPResult

    fun downloadSpeed(context: Context, fileUrl: String, callback: DownloadSpeedResultCallback)
}
