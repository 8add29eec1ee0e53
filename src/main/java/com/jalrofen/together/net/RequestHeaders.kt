/*
 * Builds the signed header maps that this app attaches to HTTP requests. Each public builder turns
 * its request data into key=value strings. The private buildHeaders then adds the JWT, an encoded
 * client-info blob, an optional environment header and a server-time timestamp. It signs the
 * joined parameters with an MD5 hex digest in Hamlet-Auth. Callers pick the builder that matches
 * how the request carries its data: query map, file description or JSON body.
 */
package com.jalrofen.together.net

import android.util.Base64
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.rocketapi.Rocket
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.analytics.PageMonitor
import com.jalrofen.together.avatar.AvatarManager
import com.jalrofen.together.room.GameController
import com.jalrofen.together.session.UserSession
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.JsonUtil
import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.TimeZone

object RequestHeaders {
    /**
     * Gathers device, session, avatar, page, locale, region and time-zone data into JSON, then
     * Base64-encodes it twice without line wraps; a missing session, avatar or country becomes an
     * empty string.
     */
    private fun buildClientInfo(): String {
        val deviceId = Rocket.getInstance().getDeviceID(HamletApplication.getInstance())
        val worldId = GameController.currentSession?.worldModel?.info?.world_id ?: ""
        val avatarId = AvatarManager.getAppliedAvatar()?.avatar_id ?: ""
        val locationInfo = Rocket.getInstance().getComponent(ILocationCommonService::class.java)
            .getLocationInfo(HamletApplication.getInstance())
        // Offset from UTC in seconds at the current instant, daylight saving included; UTC+8 gives
        // 28800.
        val timeDiff = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000

        val channel = HamletEnvironment.getChannel()
        val roomLink = GameController.currentSession?.enterModel?.room_link ?: ""
        val level = GameController.currentSession?.enterPreData?.level ?: ""
        val map = mapOf(
            "device_id" to deviceId,
            "world_id" to worldId,
            "avatar_id" to avatarId,
            "page_type" to PageMonitor.getInstance().currentPageFirstType,
            "page_name" to PageMonitor.getInstance().currentPageName,
            "room_link" to roomLink,
            "room_level" to level,
            "platform" to "android",
            "language" to CommonUtil.getSystemLocale().language,
            "region" to (locationInfo?.country ?: ""),
            "time_diff" to timeDiff,
            "channel" to channel
        )

        val jsonStr = JsonUtil.encodeJson(map) ?: ""
        val base64Str = Base64.encodeToString(jsonStr.toByteArray(), Base64.NO_WRAP)
        // The second pass encodes the first pass's ASCII text, so reading the value back takes two
        // Base64 decodes.
        return Base64.encodeToString(base64Str.toByteArray(), Base64.NO_WRAP)
    }

    @JvmStatic
    private fun buildHeaders(params: MutableList<String>): Map<String, String> {
        val headers = HashMap<String, String>()
        val userToken = UserSession.getUserToken()
        if (userToken != null) {
            headers["Hamlet-Jwt"] = userToken
        }
        headers["Hamlet-Client-Info"] = buildClientInfo()
        val xttEnvHeader = HamletEnvironment.getXttEnvHeader()
        if (xttEnvHeader != null) {
            headers[xttEnvHeader.first] = xttEnvHeader.second
        }
        // The same seconds value goes into both the header and the signed string; they must match
        // for the signature to describe the request.
        val timestamp = HamletEnvironment.currentServerTime() / 1000
        headers["Hamlet-Timestamp"] = timestamp.toString()
        params.add("timestamp=$timestamp")
        headers["Hamlet-Auth"] = md5Hex(params.joinToString(separator = "&"))
        return headers
    }

    @JvmStatic
    fun buildQueryHeaders(paramMap: Map<String, Any>?): Map<String, String> {
        // Sorting the keys makes the signed string independent of map iteration order; values are
        // URL-encoded toString() text, so {b=2, a="x y"} gives "a=x+y&b=2". A null map signs only
        // the timestamp.
        val params = ArrayList<String>()
        val map = paramMap ?: emptyMap()
        map
            .keys
            .sorted()
            .forEach { key ->
                params.add(key + "=" + URLEncoder.encode(map.getValue(key).toString(), "utf-8"))
            }
        return buildHeaders(params)
    }

    @JvmStatic
    fun buildFileHeaders(fileDesc: String?): Map<String, String> {
        val params = ArrayList<String>()
        // A null description is written as the text "file_desc=null".
        params.add("file_desc=$fileDesc")
        return buildHeaders(params)
    }

    @JvmStatic
    fun buildBodyHeaders(body: String?): Map<String, String> {
        val params = ArrayList<String>()
        params.add("body=$body")
        // Copied into a mutable map so the JSON content headers can be added after signing; these
        // headers are not covered by Hamlet-Auth.
        val headers = buildHeaders(params).toMutableMap()
        headers["Content-Type"] = "application/json"
        headers["Accept"] = "application/json"
        return headers
    }

    @JvmStatic
    private fun md5Hex(str: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(str.toByteArray())
        // BigInteger drops leading zero bytes, so padStart restores all 32 hex digits of the
        // 16-byte digest.
        return BigInteger(1, digest).toString(16).padStart(32, '0')
    }
}
