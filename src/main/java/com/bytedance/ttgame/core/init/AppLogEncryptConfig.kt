package com.bytedance.ttgame.core.init

import android.content.Context
import com.ss.android.common.applog.EncryptConfig

/**
 * AppLog encrypts what it sends only with the native Encryptor library, which this build does
 * not ship, so its requests go unencrypted.
 */
class AppLogEncryptConfig(private val context: Context) : EncryptConfig {
    override fun isEncrypt(): Boolean = false
}
