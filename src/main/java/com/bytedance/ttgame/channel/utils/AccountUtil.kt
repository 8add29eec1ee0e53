/*
 * Static helpers for the account flow: a single shared loading dialog, decoding a JSON object into
 * a map, wrapping a user info result together with an open id, and comparing the stored boe and
 * sandbox flags with the current SdkConfig. showDialog and dissmissDialog share the volatile
 * mProgressDialog field. Both touch it only inside runOnUiThread, so the dialog is created, shown,
 * dismissed and cleared on the UI thread of the activity passed in. The cached dialog is tied to
 * the activity it was built with, and a new one is built when a different activity asks for it.
 */
package com.bytedance.ttgame.channel.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.sdk.module.ui.LoadingDialog
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import org.json.JSONObject

class AccountUtil {
    companion object {

        private const val TAG = "gsdk_account_util"

        @JvmStatic
        fun dissmissDialog(activity: Activity?) {
            // A null activity gives no thread to post to, so the cached dialog is left as it is.
            if (activity == null) {
                return
            }
            // A finishing activity still dismisses and clears the dialog, so the shared field
            // does not keep that activity.
            activity.runOnUiThread {
                try {
                    if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                        mProgressDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    LoginLogger.e(TAG, e)
                }
                mProgressDialog = null
            }
        }

        @Volatile
        private var mProgressDialog: LoadingDialog? = null

        @JvmStatic
        fun showDialog(activity: Activity?) {
            // Unlike dissmissDialog, this rejects a finishing activity, so no dialog is built or
            // shown on it.
            if (activity == null || activity.isFinishing) {
                return
            }
            activity.runOnUiThread {
                // A new dialog is built when none is cached or the cached one was built with
                // another activity. Otherwise the cached one is reused.
                if (mProgressDialog == null || mProgressDialog!!.ownerActivity !== activity) {
                    // Back press can cancel this dialog. The owner activity set here is what the
                    // identity check compares against on the next call.
                    mProgressDialog = LoadingDialog(activity, R.style.loading_material_dialog_style)
                        .apply {
                            setCancelable(true)
                            setOwnerActivity(activity)
                        }
                }
                mProgressDialog!!.apply {
                    setCanceledOnTouchOutside(true)
                    // isFinishing is checked again because the runnable can run after the first
                    // check, once the activity has started finishing; any exception from show() is
                    // only printed.
                    if (!isShowing && !activity.isFinishing) {
                        try {
                            show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        /**
         * Copies only the top-level keys, so nested objects and arrays stay as JSONObject and
         * JSONArray values. Returns null for null or empty input and for any parse error. A JSON
         * null is read back as JSONObject.NULL, not Kotlin null, so for example {"a":1,"b":null}
         * yields {a=1, b=JSONObject.NULL}.
         */
        fun decodeFromJson(jsonStr: String?): HashMap<String, Any>? {
            return try {
                if (TextUtils.isEmpty(jsonStr)) {
                    return null
                }
                val jobj = JSONObject(jsonStr)
                val it: Iterator<*> = jobj.keys()
                val map = HashMap<String, Any>()
                while (it.hasNext()) {
                    val key = it.next() as String
                    val value: Any? = jobj[key]
                    map[key] = value!!
                }
                map
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Returns null when userInfoResult is null. Otherwise it returns a new
         * PeerNetworkUserInfoResult that gets the input's data and gsdkError values plus the given
         * sdkOpenId.
         */
        fun invertToPeerNetworkInfo(
            sdkOpenId: String?, userInfoResult: UserInfoResult?
        ): PeerNetworkUserInfoResult? {
            return userInfoResult?.let {
                val result = PeerNetworkUserInfoResult()
                result.data = it.data
                result.sdkOpenId = sdkOpenId
                result.gsdkError = it.gsdkError
                return@let result
            }
        }

        fun isEnvironmentChanged(sdkConfig: SdkConfig, context: Context?): Boolean {
            // With a null context, both stored flags read as false, so the result depends only on
            // the flags in sdkConfig.
            val isBoeLastEnv = context?.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)?.getBoolean("is_boe_last", false)
                    ?: false
            val isSandboxLastEnv = context?.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)?.getBoolean("is_sandbox_last", false)
                    ?: false
            // Returns true when either flag differs. For example, mIsBoe true with is_boe_last
            // false returns true even if the sandbox flags match.
            return (sdkConfig.mIsBoe != isBoeLastEnv) || (sdkConfig.mIsSandBox != isSandboxLastEnv)
        }
    }
}
