/*
 * Reflection helpers that sit between callers and a DAO object. operateEncryptMethod encrypts the
 * marked fields of each argument and then invokes a DAO method, while operateDecryptMethod invokes
 * a DAO method and decrypts the returned items, either directly for a List or for each emission of
 * a LiveData of List. A class opts in with @NeedEncryption, its protected fields carry
 * @NeedEncryption too, and a Boolean field tagged @EncryptionMark records whether the object
 * currently holds encrypted values. All work mutates objects in place.
 */
@file:JvmName("GsdkDb")

package com.bytedance.ttgame.module.database

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.bytedance.ttgame.module.database.api.EncryptionMark
import com.bytedance.ttgame.module.database.api.NeedEncryption
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils
import timber.log.Timber
import java.lang.reflect.Method

const val TAG = "GsdkDb"

/**
 * Fixed XOR key shared by dbEncrypt and dbDecrypt; because XOR is its own inverse, (v xor k) xor k
 * == v, so the same operation works in both directions.
 */
private val ENCRYPT_KEY: Long by lazy {
    3182195L
}

/**
 * 对数据库字段进行解密，目前兼容字符串和 long 型
 */
@Suppress("UNCHECKED_CAST")
private fun <T : Any?> dbDecrypt(param: T?): T? {
    // Blank strings come back unchanged, matching dbEncrypt, which never encrypts them; Long
    // values are XORed back, and null or any other type passes through as is.
    return when (param) {
        is String -> {
            if (param.isBlank()) param else AesCbcUtils.decrypt(param) as T?
        }

        is Long -> {
            (param.toLong() xor ENCRYPT_KEY) as T
        }

        else -> param
    }
}

/**
 * 对数据库字段进行加密, 目前兼容字符串和 long 型
 */
@Suppress("UNCHECKED_CAST")
private fun <T : Any?> dbEncrypt(param: T?): T? {
    // Mirror of dbDecrypt: Long values use the same XOR, and types such as Int are stored
    // unencrypted.
    return when (param) {
        is String -> {
            if (param.isBlank()) param else AesCbcUtils.encrypt(param) as T?
        }

        is Long -> {
            (param.toLong() xor ENCRYPT_KEY) as T
        }

        else -> param
    }
}

@Suppress("UNCHECKED_CAST")
internal fun operateDecryptMethod(
    args: Array<Any>?,
    method: Method,
    proxyDao: Any
): Any? {
    // A null or empty argument array means the DAO method is invoked with no parameters.
    val result = if (args.isNullOrEmpty()) {
        method.invoke(proxyDao)
    } else {
        method.invoke(proxyDao, *args)
    }
    // List results are decrypted in place, so the caller gets the same list instance holding plain
    // values with their marks cleared.
    if (result is List<*>) {
        decryptList(result)
    } else if (result is LiveData<*>) {
        //找到livedata的数据
        val data = MutableLiveData<Any>()
        // The caller receives a new LiveData from switchMap; each List emission is decrypted and
        // pushed into the one MutableLiveData created above, which switchMap returns every time.
        return (result as LiveData<Any>).switchMap {
            if (it is List<*>) {
                Timber.tag(TAG).d("operateDecryptMethod: encrypt class:$it")
                decryptList(it)
                Timber.tag(TAG).d("operateDecryptMethod: origin class:$it")
                // setValue is allowed only on the main thread; other threads hand the value over
                // with postValue.
                if (Looper.getMainLooper().thread == Thread.currentThread()) {
                    // 如果是主线程
                    data.value = it
                } else {
                    data.postValue(it)
                }
            }
            return@switchMap data
        }
    }
    Timber.tag(TAG).d("operateDecryptMethod: origin class:$result")
    return result
}

/**
 * After this returns, the caller's argument objects remain encrypted, with their mark set to true.
 */
internal fun operateEncryptMethod(method: Method, args: Array<Any>?, proxyDao: Any): Any? {
    args?.forEach { arg ->
        Timber.tag(TAG).d("operateEncryptMethod: origin class:$arg")
        // 如果类可以被隐私数据加密
        arg.javaClass.annotations.forEach { annotation ->
            if (annotation is NeedEncryption) {
                // 获取类里面所有的字段
                val declaredFields = arg.javaClass.declaredFields
                // Stays true when the class has no @EncryptionMark field, so such objects are
                // encrypted on every call; with several marked fields, the last one read decides.
                var needEncrypt = true
                // 从所有的字段中查找到是否当前已经加密了
                declaredFields.forEach { field ->
                    field.annotations.forEach { fieldAnnotation ->
                        if (fieldAnnotation is EncryptionMark) {
                            field.isAccessible = true
                            needEncrypt = !((field[arg] as Boolean))
                        }
                    }
                }
                Timber.tag(TAG).d("operateEncryptMethod:$needEncrypt")
                // 如果是没有加密
                if (needEncrypt) {
                    // Only fields declared by the argument's own class are scanned, not inherited
                    // ones; null values stay null.
                    arg.javaClass.declaredFields.forEach { field ->
                        field.annotations.forEach { fieldAnnotation ->
                            if (fieldAnnotation is NeedEncryption) {
                                // 加密里面的关键字段
                                field.isAccessible = true
                                val value = field[arg]
                                if (value != null) {
                                    field[arg] = dbEncrypt(value)
                                }
                            } else if (fieldAnnotation is EncryptionMark) {
                                // 调用加密之后，设置为已经加密
                                field.isAccessible = true
                                field[arg] = true
                            }
                        }
                    }
                }
            }
        }
        Timber.tag(TAG).d("operateEncryptMethod: encrypt class:$arg")
    }
    return if (args != null) {
        method.invoke(proxyDao, *args)
    } else {
        method.invoke(proxyDao)
    }
}

private inline fun decryptList(result: List<*>) {
    result.forEach { item ->
        if (item == null) {
            return@forEach
        }
        var encrypted = false
        // 如果是已经加密的
        item.javaClass.declaredFields.forEach { field ->
            field.annotations.forEach { annotation ->
                if (annotation is EncryptionMark) {
                    field.isAccessible = true
                    if (field[item] == true) {
                        encrypted = true
                    }
                }
            }
        }
        // 如果是加密的，则进行解密
        if (encrypted) {
            item.javaClass.declaredFields.forEach { field ->
                field.annotations.forEach { annotation ->
                    if (annotation is NeedEncryption) {
                        field.isAccessible = true
                        field.set(item, dbDecrypt(field[item]))
                    }
                    // 调用解密之后，设置为没有加密
                    if (annotation is EncryptionMark) {
                        field[item] = false
                    }
                }
            }
        }
    }
}
