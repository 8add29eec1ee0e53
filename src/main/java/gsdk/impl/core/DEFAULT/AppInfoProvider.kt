/*
 * Supplies app identity to the interface a. The numeric aid and the channel come from SdkConfig,
 * version data is read from the installed package through AppInfoUtil and the Context, and every
 * AB-test field is fixed to null or 0. Both constructor values default to null, and methods that
 * dereference config with !! throw if no config was supplied.
 */
package gsdk.impl.core.DEFAULT

import android.content.Context
import android.text.TextUtils
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.StringUtil
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.NumberUtils
import com.ss.android.common.a

class AppInfoProvider(private val context: Context? = null, private val config: SdkConfig? = null) : a {

    val feedbackAppKey: String?
        get() = null

    // 实现抽象方法
    override fun getAid(): Int {
        // appId is parsed by NumberUtils.getInteger, with 1807 passed as the fallback.
        return NumberUtils.getInteger(config!!.appId, 1807)
    }

    override fun getAbClient(): String? {
        return null
    }

    override fun getAbFeature(): String? {
        return null
    }

    override fun getAbFlag(): Long {
        return 0
    }

    override fun getAbGroup(): String? {
        return null
    }

    override fun getAbVersion(): String? {
        return null
    }

    override fun getAppName(): String? {
        return config!!.appName
    }

    override fun getChannel(): String? {
        // A non-empty channel_data wins over channel. With neither set, this returns a fixed
        // default channel, while getTweakedChannel returns null instead.
        if (!TextUtils.isEmpty(config?.channel_data)) {
            return config?.channel_data
        }

        return if (StringUtil.isNullOrEmpty(config?.channel)) "GooglePlay" else config!!.channel
    }

    override fun getContext(): Context? {
        return context
    }

    fun getDeviceId(): String? {
        return ""
    }

    fun getManifestVersion(): String? {
        return AppInfoUtil.getAppVersionName(context)
    }

    override fun getManifestVersionCode(): Int {
        return AppInfoUtil.getAppVersionCode(context)
    }

    fun getStringAppName(): String? {
        return AppInfoUtil.getAppName(context)
    }

    override fun getTweakedChannel(): String? {

        if (!TextUtils.isEmpty(config!!.channel_data)) {
            return config.channel_data;
        }

        return if (StringUtil.isNullOrEmpty(config?.channel)) null else config!!.channel
    }

    override fun getUpdateVersionCode(): Int {
        // A configured updateVersionCode of 0 counts as unset: 0 yields the package version code,
        // while 37 yields 37.
        return if (config!!.updateVersionCode == 0) AppInfoUtil.getAppVersionCode(context) else config.updateVersionCode
    }

    override fun getVersion(): String? {
        return AppInfoUtil.getAppVersionName(context)
    }

    override fun getVersionCode(): Int {
        return AppInfoUtil.getAppVersionCode(context)
    }

}
