package com.bytedance.ttgame.module.cdkey.api

/**
 * A key to redeem and the role that redeems it.
 */
data class CDKeyInfo(val cdKey: String, val roleId: String?, val serverId: String?)
