/*
 * Reaches a payment crypt helper through reflection, so this module works whether or not that
 * class is present. isCrypt decides if payloads are encrypted, getEncryptionMap wraps request
 * parameters into a single encrypt_msg entry, and resolveData reads a response's data field by
 * decrypting and parsing it or by taking it as a map. Reflection failures are printed and become
 * false or an empty string instead of propagating.
 */
package com.bytedance.ttgame.channelapi

import com.google.gson.Gson

const val SDK_CRYPT_CLASS_NAME = "com.bytedance.ttgame.channel.utils.pay.CryptUtils"

/**
 * Calls the static isEncrypt; a missing class or method gives false, so callers treat data as
 * plain.
 */
fun isCrypt(): Boolean {
    return try {
        val cryptClass = Class.forName(SDK_CRYPT_CLASS_NAME)
        val method = cryptClass.getDeclaredMethod("isEncrypt")
        method.invoke(null) as Boolean
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }
}

/**
 * Looks up encodeAndEncryptParameters with a MutableMap parameter type and passes the map
 * unchanged; any failure returns an empty string.
 */
internal fun encrypt(map: Map<String, String>): String {
    return try {
        val cryptClass = Class.forName(SDK_CRYPT_CLASS_NAME)
        val encryptMethod = cryptClass.getDeclaredMethod(
            "encodeAndEncryptParameters",
            MutableMap::class.java
        )
        encryptMethod.invoke(null, map) as String
    } catch (e: Throwable) {
        e.printStackTrace()
        ""
    }
}


internal fun decrypt(encryptMessage: String):String {
    return try {
        val cryptClass = Class.forName(SDK_CRYPT_CLASS_NAME)
        val encryptMethod = cryptClass.getDeclaredMethod(
            "decodeAndDecrypt",
            String::class.java
        )
        // decodeAndDecrypt returns bytes, which are turned into text with the platform default
        // charset.
        String(encryptMethod.invoke(null, encryptMessage) as ByteArray)
    } catch (e: Throwable) {
        e.printStackTrace()
        ""
    }
}

fun getEncryptionMap(
    params: Map<String, String>
): Map<String, String> {
    val encryptMap = mapOf("encrypt_msg" to encrypt(params))
    return encryptMap
}

//是否加密的query数据 pay_version=v3
fun getQueryMap():Map<String,String>{
    val encryptMap =  hashMapOf(
        "pay_version" to "v3"

    )
    return encryptMap
}
/**
 * With encryption on, data must be an encrypted JSON string, parsed by Gson into a map; otherwise
 * data must already be a map. Any exception falls back to reading data as a map.
 */
fun resolveData(content : Map<*,*> ): Map<String, Any> {
    return try {
        var data =  if (isCrypt()) {
            val encryptMessage = content["data"] as String
            Gson().fromJson(decrypt(encryptMessage),Map::class.java) as Map<String, Any>
        } else {
            content["data"] as Map<String, Any>

        }
        data
    } catch (e: Throwable) {
        e.printStackTrace()
        content["data"] as Map<String, Any>
    }

}
