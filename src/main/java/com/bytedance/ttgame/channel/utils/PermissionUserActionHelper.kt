/*
 * Stores game info JSON in shared preferences and later sends it as a permission_click log,
 * extended with the permission the user chose. setGameInfo writes the JSON under one key, using
 * "{}" when gameInfo is null. reportUserSelect reads the value back through getGameInfo, so a
 * report made before any setGameInfo starts from an empty object. Both methods do nothing on a
 * null context, and setGameInfo then returns null.
 */
package com.bytedance.ttgame.channel.utils

import android.content.Context
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PermissionUserActionHelper {

    companion object {
        private const val TAG = "PermissionUserActionHelper"
        private const val KEY_GAME_INFO = "permission_user_select_game_info"

        private const val REPORT_EVENT_NAME = "permission_click"
        private const val NULL_JSON = "{}"

        const val ACTION_DENIED_WITH_NO_REMIND = -2
        /**
         * Returns "{}" when context is null; otherwise it returns whatever SpUtil gives back for
         * the key, with "{}" passed as the default.
         */
        private fun getGameInfo(context: Context?): String = context?.run {
            SpUtil.getSharedPreferences(KEY_GAME_INFO, context, NULL_JSON)
        } ?: NULL_JSON

        @JvmStatic
        fun setGameInfo(context: Context?, gameInfo: JSONObject?): Context? = context?.apply {
            Timber.tag(TAG).d("setGameInfo -> gameInfo:${gameInfo}")
            val json = gameInfo?.toString() ?: NULL_JSON
            SpUtil.setSharedPreferences(KEY_GAME_INFO, json, context)
        }

        @JvmStatic
        fun reportUserSelect(context: Context?, permissionName: String?, permissionId: Int) {
            context ?: return
            // Only JSONException is caught, so a stored value that does not parse as a JSON object
            // is logged and dropped. A missing IGameSdkConfigService, by contrast, throws
            // NullPointerException to the caller.
            try {
                val gameInfo = getGameInfo(context)
                val jsonObject = JSONObject(gameInfo)
                // These three puts overwrite any keys of the same name already in the stored game
                // info.
                jsonObject.put("permission_name", permissionName.orEmpty())
                jsonObject.put("permission_id", permissionId)
                jsonObject.put("user_unique_id", ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUniqueId())
                (ModuleManager.getService(IMainInternalService::class.java))?.sendLog(REPORT_EVENT_NAME, jsonObject)
                Timber.tag(TAG).d("reportUserSelect -> report info : $jsonObject")
            } catch (e: JSONException) {
                Timber.tag(TAG).d("reportUserSelect -> report error : $e")
            }
        }
    }
}
