package com.bytedance.ttgame.module.netdiagnose.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.URL
import kotlin.concurrent.thread
import kotlin.math.sqrt

/**
 * Reads the network facts from the system and measures reachability and download speed itself.
 */
class NetDiagnoseService : INetDiagnoseService {

    override fun getNetworkType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
            else -> 3
        }
    }

    override fun getIPAddress(context: Context): IpAddressResult {
        val addresses = try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
        } catch (e: Exception) {
            emptyList()
        }
        val v4 = addresses.firstOrNull { it is Inet4Address }?.hostAddress ?: ""
        val v6 = addresses.firstOrNull { it is Inet6Address && !it.isLinkLocalAddress }?.hostAddress ?: ""
        return IpAddressResult(v4, v6.substringBefore('%'))
    }

    override fun getGatewayAddress(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return ""
        val routes = cm.getLinkProperties(cm.activeNetwork)?.routes ?: return ""
        return routes.firstOrNull { it.isDefaultRoute && it.gateway is Inet4Address }?.gateway?.hostAddress ?: ""
    }

    override fun getDnsList(context: Context): DnsAddressResult {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val servers = cm?.getLinkProperties(cm.activeNetwork)?.dnsServers.orEmpty()
        return DnsAddressResult(
            servers.filterIsInstance<Inet4Address>().mapNotNull { it.hostAddress },
            servers.filterIsInstance<Inet6Address>().mapNotNull { it.hostAddress }
        )
    }

    override fun resolveHostName(hostName: String): Array<String> =
        InetAddress.getAllByName(hostName).mapNotNull { it.hostAddress }.toTypedArray()

    override fun pingMethod(context: Context, hostName: String, count: Int): PingIPResult {
        val times = ArrayList<Float>()
        val tries = count.coerceAtLeast(1)
        val address = try {
            InetAddress.getByName(hostName)
        } catch (e: Exception) {
            null
        }
        repeat(tries) {
            if (address != null) {
                val start = System.nanoTime()
                val reached = try {
                    address.isReachable(PING_TIMEOUT_MS)
                } catch (e: Exception) {
                    false
                }
                if (reached) {
                    times.add((System.nanoTime() - start) / 1_000_000f)
                }
            }
        }
        if (times.isEmpty()) {
            return PingIPResult(1f, 0f, 0f, 0f, 0f)
        }
        val avg = times.average().toFloat()
        val stddev = sqrt(times.map { (it - avg) * (it - avg) }.average()).toFloat()
        return PingIPResult(1f - times.size.toFloat() / tries, times.min(), times.max(), avg, stddev)
    }

    override fun downloadSpeed(context: Context, fileUrl: String, callback: DownloadSpeedResultCallback) {
        thread(name = "gsdk-download-speed") {
            val start = System.currentTimeMillis()
            var connection: HttpURLConnection? = null
            val result = try {
                connection = URL(fileUrl).openConnection() as HttpURLConnection
                connection.connectTimeout = PING_TIMEOUT_MS
                connection.readTimeout = PING_TIMEOUT_MS
                var size = 0L
                connection.inputStream.use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        size += n
                    }
                }
                connection.disconnect()
                DownloadSpeedResult(fileUrl, true, System.currentTimeMillis() - start, size)
            } catch (e: Exception) {
                DownloadSpeedResult(fileUrl, false, 0, 0)
            } finally {
                connection?.disconnect()
            }
            callback.onFinish(result)
        }
    }

    private companion object {
        const val PING_TIMEOUT_MS = 3000
    }
}
