package com.bytedance.ttgame.module.netdiagnose.api.data

/**
 * The DNS servers of the active network, by family.
 */
data class DnsAddressResult(val ipv4Dns: List<String>, val ipv6Dns: List<String>)
