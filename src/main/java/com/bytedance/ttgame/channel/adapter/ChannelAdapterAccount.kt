/*
 * Connects the account service looked up through SmallUtil to the IChannelAccount contract. init
 * takes the "account" object from the extra JSON and maps it into AccountConfig with Gson. It then
 * copies each field into a TTAccountConfig, passes that to the service and reports code 0. login
 * opens the service's login panel and turns its callback into result codes 0, 1 or 2, with the raw
 * result stored under the key "tt_sdk_raw". Each method looks up the service again and asserts it
 * is non-null with !!, so a missing service throws NullPointerException.
 */
package com.bytedance.ttgame.channel.adapter

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.channelapi.IChannelAccount
import com.bytedance.ttgame.channelapi.IChannelCallback
import com.bytedance.ttgame.channelapi.SmallUtil
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.google.gson.Gson
import org.json.JSONObject

class ChannelAdapterAccount : IChannelAccount {

    override fun init(app: Context?, extra: String?, cb: IChannelCallback<String?>?) {
        // JSONObject(extra) throws JSONException when extra is not a JSON object. getJSONObject
        // throws when "account" is missing or is not an object. Nothing here catches either
        // exception, so cb is never called in those cases.
        val accountConfigJson = JSONObject(extra).getJSONObject("account").toString()
        // Gson fills AccountConfig fields by matching JSON key names, so any key missing from the
        // "account" object leaves that field as Gson's construction left it.
        val config = Gson().fromJson(accountConfigJson, AccountConfig::class.java)
        val builder = TTAccountConfig.Builder()
            .setGoogleAppId(config.googleAppId)
            .setGoogleWebAppId(config.googleWebAppId)
            .setLineChannelId(config.lineChannelId)
            .setGooglePlatFormId(config.googlePlatFormId)
            .setFacebookPlatFormId(config.facebookPlatFormId)
            .setKakaoPlatFormId(config.kakaoPlatFormId)
            .setVkPlatFormId(config.vkPlatFormId)
            .setLinePlatFormId(config.linePlatFormId)
            .setFacebook_friend_permission(config.isFacebook_friend_permission)
            .setSort(config.sort)
            .setTwitterPlatFormId(config.twitterPlatFormId)
            .setTwitterKey(config.twitterKey)
            .setTwitterSecret(config.twitterSecret)
            .setTiktokPlatFormId(config.tiktokPlatformId)
            .setTiktokKey(config.tiktokKey)
            .setGooglePlayPlatFormId(config.googlePlayPlatFormId)
            .setGooglePlayId(config.googlePlayId)
            .setLoginPanelCanBeClosed(config.isLogin_panel_can_be_closed)
            .setGsdkUserInfoNoDBDefault(config.isGsdk_user_info_no_db_default)
            .setGsdkFusionUserNoDBDefault(config.isGsdk_fusion_user_no_db_default)
            .setSmsChannelId(config.sms_channel_id)
            .build()
        SmallUtil.getService(ITTAccountService::class.java)!!.init(builder)
        // Code 0 with an empty string is sent only after the service's init call returns without
        // throwing.
        cb?.onResult(0, "")
    }

    /**
     * Does nothing and never invokes callback.
     */
    override fun initOnHomeActivity(activity: Activity?, callback: IChannelCallback<String?>?) {

    }

    override fun afterLogout(context: Context?, callback: IChannelCallback<String?>?) {
        // Only forwards the context to the service; callback is never invoked here.
        SmallUtil.getService(ITTAccountService::class.java)!!.afterLogout(context)
    }

    override fun login(context: Activity?, extra: String, cb: IChannelCallback<MutableMap<String, Any>?>?) {
        // The anonymous ICallback is the only path to cb, so the result arrives whenever the login
        // panel reports back, not when this method returns.
        SmallUtil.getService(ITTAccountService::class.java)!!.openLoginPanel(context, object : ICallback<TTUserInfoResult> {
            override fun onSuccess(data: TTUserInfoResult) {
                val map = mutableMapOf<String, Any>()
                map["tt_sdk_raw"] = data
                // Code 0 carries the successful TTUserInfoResult unchanged under tt_sdk_raw.
                cb?.onResult(0, map)
            }

            override fun onFailed(error: TTUserInfoResult?) {
                val map = mutableMapOf<String, Any>()
                if (error != null) {
                    map["tt_sdk_raw"] = error
                    // Only this one gsdkError code yields result 2. Any other code, or a null
                    // error, falls through to result 1. For example, an error with code -102801
                    // gives onResult(2, {tt_sdk_raw=error}), while a null error gives onResult(1,
                    // {}).
                    if (error.gsdkError.code == -102801) {
                        cb?.onResult(2, map)
                        return
                    }
                }
                cb?.onResult(1, map)
            }
        })
    }

    /**
     * 渠道下账号类型
     */
    override fun isTTSdkAccount(): Boolean {
        return true
    }
}
