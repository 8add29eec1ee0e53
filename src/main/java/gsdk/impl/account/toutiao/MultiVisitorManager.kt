/*
 * Keeps track of visitor accounts in the local user-info store and of the client UUID held by the
 * network service. Account lists arrive asynchronously from
 * LoginWithoutUiManager().getUserInfoList, are filtered by userType 1 and connect_infos, and are
 * passed to callbacks that always get a non-null list. Both delete methods remove the first entry
 * of that list. The "tt_game" SharedPreferences file holds the shared state: the last visitor
 * client UUID and a one-time flag for old visitor records. The update methods write
 * INetService.clientUUID, and compatOldVersionVisitor reads it, so a migration can only assign a
 * UUID after one has been set.
 */
package gsdk.impl.account.toutiao

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.module.database.api.UserInfoData

/**
 * 多游客账号适配类。
 */
object MultiVisitorManager {

    private const val LOG_TAG = "gsdk_account_multi_visitor_manager"

    // sp区分是已经兼容过老的游客账号 key
    private const val COMPAT_FLAG_KEY = "ttgame_has_compat_old_version_visitor"

    // sp保存最近一次访客账号登录的 uuid key
    private const val LAST_LOGIN_UUID_KEY = "ttgame_last_login_visitor_client_uuid"

    private val userInfoDao: UserInfoDao by lazy {
        ModuleManager.getService(IDatabaseService::class.java)!!.getUserInfoDao()!!
    }

    /**
     * Created on first access, which needs IMainInternalService to be registered with an app
     * context; the !! throws if it is not. Both the compat flag and the last-login UUID key live
     * in this one file.
     */
    private val ttGamePrefs: SharedPreferences by lazy {
        ModuleManager.getService(IMainInternalService::class.java)!!.appContext.getSharedPreferences("tt_game", Context.MODE_PRIVATE)
    }

    /**
     * 删除第一位访客账号
     */
    @JvmStatic
    fun deleteOtherVisitor(userInfoData: UserInfoData?) {
        // Takes the first account in the order returned by the filtered list and deletes it. The
        // outcome is only logged, and no caller is notified.
        LoginLogger.d(LOG_TAG, "deleteOtherVisitor")
        getAllVisitorAccountAsync { allVisitorAccount ->
            LoginLogger.d(LOG_TAG, "deleteOtherVisitor -> all visitor account(${allVisitorAccount.size}):$allVisitorAccount")
            // The list is never null: getAllVisitorAccountAsync turns both failure and no matches
            // into an empty list, so only emptiness needs checking.
            if (allVisitorAccount.isNotEmpty()) {
                val visitorAccount = allVisitorAccount[0]
                LoginWithoutUiManager().deleteUserInfo(visitorAccount, object : ICallback<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        LoginLogger.d(LOG_TAG, "deleteOtherVisitor -> delete visitor account success:${visitorAccount.toString()}")
                    }

                    override fun onFailed(result: Boolean?) {
                        LoginLogger.d(LOG_TAG, "deleteOtherVisitor -> delete visitor account fail:${visitorAccount.toString()}")
                    }
                })
            } else {
                LoginLogger.d(LOG_TAG, "deleteOtherVisitor -> delete visitor account fail:no visitor account")
            }
        }
    }

    // uiFlag为0时表示无UI模式
    private fun isWithoutUI(): Boolean {
        // Throws if IGameSdkConfigService is not registered. Here the result only feeds a log line
        // in updateClientUuidFromUser.
        return ModuleManager.getService(IGameSdkConfigService::class.java)!!.uiFlag == 0
    }

    /**
     * 收口设置clientUUID
     * 如果创建新游客，创建新的uuid。否则优先使用传入账号的uuid，没有传入账号时设置为最近一次登录的游客uuid（为空则创建新的uuid）。
     */
    @JvmStatic
    fun updateClientUuid(isCreateVisitor: Boolean, userInfoData: UserInfoData?) {
        LoginLogger.d(LOG_TAG, "handleUUIDStuff -> isCreateVisitor:${isCreateVisitor}, userInfoData:${userInfoData}")
        // Cases: with isCreateVisitor true, a fresh UUID is created whatever the user is. With
        // false, a null user and a stored "" create a fresh UUID, while a stored "abc" gives
        // "abc". A non-null user always supplies its own uuid, even a null or empty one.
        if (isCreateVisitor) {
            ModuleManager.getService(INetService::class.java)!!.clientUUID =
                ModuleManager.getService(INetService::class.java)!!.createNewUUID()
        } else {
            if (userInfoData == null) {
                val clientUUID = getLastLoginVisitorClientUuid()
                // Both null and "" count as absent, because the getter defaults to "" and the
                // setter stores null as "".
                if (clientUUID == null || clientUUID.isEmpty()) {
                    ModuleManager.getService(INetService::class.java)!!.clientUUID =
                        ModuleManager.getService(INetService::class.java)!!.createNewUUID()
                } else {
                    // Reads the preference a second time; the result matches clientUUID unless
                    // another write happened between the two reads.
                    ModuleManager.getService(INetService::class.java)!!.clientUUID = getLastLoginVisitorClientUuid()
                }
            } else {
                ModuleManager.getService(INetService::class.java)!!.clientUUID = userInfoData.uuid
            }
        }
    }

    /**
     * 判定是否是游客账号
     */
    @JvmStatic
    fun isVisitorAccount(userInfoData: UserInfoData?): Boolean {
        // 账号为空
        if (userInfoData == null) {
            return false
        }
        // 账号不是游客类型
        if (userInfoData.userType != 1) {
            return false
        }
        // 没有绑定数据的老游客数据 || 只绑定了游客账号的游客数据
        val connectInfos = userInfoData.connect_infos
        // Examples: userType 1 with null or empty connect_infos is a visitor. One entry with
        // user_type 1 is a visitor. Two entries mean the account is bound, so it is excluded. Any
        // userType other than 1 gives false before connect_infos is looked at.
        return connectInfos == null || connectInfos.isEmpty() || (
                connectInfos.size == 1 && connectInfos[0].user_type == 1
                )
    }

    /**
     * 通过UserInfo设置最近一次登录的访客账号。
     */
    @JvmStatic
    fun setLastLoginVisitorClientUuidFromUser(userInfoData: UserInfoData?) {
        // Only the userType is checked, so a bound visitor also becomes the last login. A null
        // uuid is stored as "".
        if (userInfoData != null && userInfoData.userType == 1) {
            LoginLogger.d(LOG_TAG, "setLastLoginVisitorClientUUID -> set client_uuid:${userInfoData.uuid}")
            setLastLoginVisitorClientUuid(userInfoData.uuid)
        }
    }

    /**
     * 如果是已绑定的游客账号且为最近一次登录的游客，则清空保存的客户端uuid。
     */
    @JvmStatic
    fun clearLastLoginVisitorClientUuidIfBound(userInfoData: UserInfoData?) {
        LoginLogger.d(LOG_TAG, "clearLastLoginVisitorClientUUIDIfBound -> user info:${userInfoData}")
        if (userInfoData != null) {
            val lastLoginVisitorClientUuid = getLastLoginVisitorClientUuid()
            // Clears the value only for a visitor with more than one connect_info whose uuid
            // equals the stored one. After that, updateClientUuid(false, null) creates a new UUID
            // instead of reusing the bound account's UUID.
            if (userInfoData.userType == 1
                && (userInfoData.connect_infos?.size ?: 0) > 1 // 绑定数据多于一个，即已绑定
                && userInfoData.uuid == lastLoginVisitorClientUuid
            ) {
                LoginLogger.d(LOG_TAG, "clearLastLoginVisitorClientUUIDIfBound -> cleared")
                setLastLoginVisitorClientUuid("")
            }
        }
    }

    /**
     * 获取所有访客账号列表，空列表返回空，不返回null
     */
    @JvmStatic
    fun getAllVisitorAccountAsync(callback: ((List<@JvmSuppressWildcards UserInfoData>) -> Unit)?) {
        // 获取所有账号
        LoginWithoutUiManager().getUserInfoList(object : ICallback<List<UserInfoData>> {
            override fun onSuccess(result: List<UserInfoData>?) {
                // 过滤出所有访客账号
                val visitorList = result?.filter {
                    isVisitorAccount(it)
                }
                if (visitorList.isNullOrEmpty()) {
                    LoginLogger.d(LOG_TAG, "getAllVisitorAccountAsync -> success, get all visitor accounts(0):empty list")
                    callback?.invoke(ArrayList<UserInfoData>())
                } else {
                    LoginLogger.d(LOG_TAG, "getAllVisitorAccountAsync -> success, get all visitor accounts(${visitorList.size}):$visitorList")
                    // The caller gets a new mutable copy, not the filtered list itself.
                    callback?.invoke(visitorList.toMutableList())
                }
            }

            override fun onFailed(result: List<UserInfoData>?) {
                LoginLogger.d(LOG_TAG, "getAllVisitorAccountAsync -> fail, get all visitor accounts(0):empty list")
                // A failed query reaches the callback the same way as "no visitors", so callers
                // cannot tell the two apart.
                callback?.invoke(ArrayList<UserInfoData>())
            }
        })
    }

    /**
     * 最近一次登录的访客账号的uuid，没有返回空字符串
     */
    @JvmStatic
    fun getLastLoginVisitorClientUuid(): String? {
        // Defaults to "" when the key was never written. Callers should treat null and "" as "no
        // last visitor".
        return ttGamePrefs.getString(LAST_LOGIN_UUID_KEY, "")
    }

    /**
     * 获取所有访客账号列表，包含多绑定访客账号，空列表返回空，不返回null
     */
    @JvmStatic
    fun getAllVisitorAccountIncludeMultiBindAsync(callback: ((List<@JvmSuppressWildcards UserInfoData>) -> Unit)?) {
        // 获取所有账号
        LoginWithoutUiManager().getUserInfoList(object : ICallback<List<UserInfoData>> {
            override fun onSuccess(result: List<UserInfoData>?) {
                // 过滤出所有访客账号
                val visitorList = result?.filter {
                    // Unlike isVisitorAccount, this filter keeps visitors bound to extra accounts,
                    // so bound visitors are included as well.
                    it.userType == 1
                }
                if (visitorList.isNullOrEmpty()) {
                    LoginLogger.d(LOG_TAG, "getAllVisitorAccountIncludeMultiBindAsync -> success, get all visitor accounts(0):empty list")
                    callback?.invoke(ArrayList<UserInfoData>())
                } else {
                    LoginLogger.d(LOG_TAG, "getAllVisitorAccountIncludeMultiBindAsync -> success, get all visitor accounts(${visitorList.size}):$visitorList")
                    callback?.invoke(visitorList.toMutableList())
                }
            }

            override fun onFailed(result: List<UserInfoData>?) {
                LoginLogger.d(LOG_TAG, "getAllVisitorAccountIncludeMultiBindAsync -> failed, get all visitor accounts(0):empty list")
                callback?.invoke(ArrayList<UserInfoData>())
            }
        })
    }

    /**
     * 通过UserInfo设置client_uuid
     */
    @JvmStatic
    fun updateClientUuidFromUser(userInfoData: UserInfoData?) {
        LoginLogger.d(LOG_TAG, "handleUUIDStuff -> isWithoutUI:${isWithoutUI()}, userInfoData:${userInfoData}")
        // A null user leaves clientUUID untouched, whereas updateClientUuid would fall back to the
        // stored or a new UUID.
        if (userInfoData != null) {
            ModuleManager.getService(INetService::class.java)!!.clientUUID = userInfoData.uuid
        }
    }

    /**
     * 获取第一位访客账号，并删除该游客账号
     */
    @JvmStatic
    fun deleteOldVisitor(callback: (Boolean) -> Unit) {
        LoginLogger.d(LOG_TAG, "deleteOldVisitor")
        // 获取所有游客账号
        getAllVisitorAccountAsync { userInfoDataList ->
            if (userInfoDataList.isNotEmpty()) {
                val userInfoData = userInfoDataList[0]
                LoginWithoutUiManager().deleteUserInfo(userInfoData, object : ICallback<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        LoginLogger.d(LOG_TAG, "deleteOldVisitor -> delete visitor account success:${userInfoData.toString()}")
                        // true is reported only after the delete callback succeeds. An empty list
                        // and a failed delete both report false.
                        callback.invoke(true)
                    }

                    override fun onFailed(result: Boolean?) {
                        LoginLogger.d(LOG_TAG, "deleteOldVisitor -> delete visitor account fail:${userInfoData.toString()}")
                        callback.invoke(false)
                    }
                })
            } else {
                LoginLogger.w(LOG_TAG, "deleteOldVisitor -> delete visitor account fail:no visitor account")
                callback.invoke(false)
            }
        }
    }

    // 用来标志是否已经兼容了老版本游客账号
    private fun isCompatFlagSet(): Boolean {
        return ttGamePrefs.getBoolean(COMPAT_FLAG_KEY, false)
    }

    /**
     * 兼容老版本游客数据。
     * 将第一个没有uuid的游客数据的uuid设置为当前的client uuid。
     */
    @JvmStatic
    fun compatOldVersionVisitor() {
        // Once the flag is set, later calls return at once without querying accounts.
        if (isCompatFlagSet()) {
            return
        }
        LoginLogger.d(LOG_TAG, "compatOldVersionVisitor")

        // The flag is written inside this callback after the list arrives, whether or not any
        // record was updated. A visitor missed here is not looked at again.
        getAllVisitorAccountIncludeMultiBindAsync { userInfoDataList ->
            val notHasUuidUserInfoDataList = ArrayList<UserInfoData>()
            for (userInfoData in userInfoDataList) {
                // Both null and empty uuids count as old-version records; only the first one found
                // is updated.
                if (userInfoData.uuid.isNullOrEmpty()) {
                    notHasUuidUserInfoDataList.add(userInfoData)
                }
            }
            val oldVersionVisitor = notHasUuidUserInfoDataList.firstOrNull()
            oldVersionVisitor?.let { notNullOldVersionVisitor ->
                // 只有当前client uuid有值时才处理
                val clientUUID = ModuleManager.getService(INetService::class.java)!!.clientUUID
                // If the network service has no UUID yet, nothing is written, but the flag below
                // is still set.
                if (!clientUUID.isNullOrEmpty()) {
                    LoginLogger.d(LOG_TAG, "compatOldVersionVisitor -> old version visitor:${notNullOldVersionVisitor}")
                    notNullOldVersionVisitor.uuid = ModuleManager.getService(INetService::class.java)!!.clientUUID
                    // Writes the changed record back through LoginRepository so the stored visitor
                    // keeps the UUID it now shares with the network service.
                    LoginRepository().saveUserInfo(notNullOldVersionVisitor)
                    LoginLogger.d(LOG_TAG, "compatOldVersionVisitor -> handle old version visitor:${notNullOldVersionVisitor}")
                }
            }

            // 标记已进行过兼容
            setCompatFlag(true)
        }
    }

    private fun setCompatFlag(isCompat: Boolean) {
        // apply() writes asynchronously, but later reads through the same SharedPreferences
        // instance see the new value at once.
        ttGamePrefs.edit().putBoolean(COMPAT_FLAG_KEY, isCompat).apply()
    }

    @JvmStatic
    fun setLastLoginVisitorClientUuid(uuid: String?) {
        // A null uuid is stored as "", so the getter returns "" for both "never set" and
        // "cleared".
        ttGamePrefs.edit().putString(LAST_LOGIN_UUID_KEY, uuid ?: "").apply()
    }
}
