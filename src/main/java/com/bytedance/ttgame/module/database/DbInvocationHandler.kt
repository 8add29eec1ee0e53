/*
 * Wraps a DAO so that each proxied call is logged through Timber under "GsdkDb". Methods annotated
 * @Encryption or @Decryption are answered by operateEncryptMethod or operateDecryptMethod; all
 * other calls are forwarded to the DAO by reflection.
 */
package com.bytedance.ttgame.module.database

import com.bytedance.ttgame.module.database.api.Decryption
import com.bytedance.ttgame.module.database.api.Encryption

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

import timber.log.Timber

class DbInvocationHandler constructor(private val dao: Any) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any? {
        Timber.tag("GsdkDb").i(method?.toString() ?: "")
        // A null args array means a no-argument call, so nothing is logged for it.
        args?.forEach { Timber.tag("GsdkDb").d(it.toString()) }
        var needInvoke = true
        var res: Any? = null
        // Methods marked @Encryption / @Decryption are handled by GsdkDb instead of being invoked directly
        method?.annotations?.forEach {
            when (it) {
                is Encryption -> {
                    res = operateEncryptMethod(method, args, dao)
                }
                is Decryption -> {
                    res = operateDecryptMethod(args, method, dao)
                }
                else -> {
                    // Skips only this annotation, so needInvoke stays true unless an @Encryption
                    // or @Decryption is found. If both are present, the later one's result is
                    // returned.
                    return@forEach
                }
            }
            needInvoke = false
        }

        // With a null method the result is null.
        return if (needInvoke) {
            if (args != null) {
                method?.invoke(dao, *args)
            } else {
                method?.invoke(dao)
            }
        } else {
            res
        }
    }
}
