package com.bytedance.ttgame.module.netdiagnose.api.data

/**
 * The device's first IPv4 and IPv6 addresses ("" when it has none).
 */
data class IpAddressResult(val ipv4Address: String, val ipv6Address: String)
