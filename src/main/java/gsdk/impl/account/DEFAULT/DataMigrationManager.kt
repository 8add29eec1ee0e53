/*
 * Moves stored account records from an older database into the luffy-db tables, one table at a
 * time, and keeps the latest user and its fusion record in memory for the login flow.
 * startMigrateData runs the work on a background executor, and only in the main process. The work
 * runs migrateUserData first, because migrateFusionUserData looks up its record by the userId of
 * the user chosen there. Each table's progress flag is written to the cache service under
 * "gsdk_cache_repo", and timing and outcome events go to AppLogEventUtils. Finally, the old
 * accounts are deleted if the environment changed; otherwise the combined latest account is
 * published to LatestLoginInfoManager.
 */
package gsdk.impl.account.DEFAULT

import android.content.Context
import com.bytedance.ttgame.channel.account.AccountLoader
import com.bytedance.ttgame.channel.account.LatestLoginInfoManager
import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.channel.utils.AccountUtil
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.luffy.db.EntityTable
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.database.api.FusionUserInfoData
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.IFusionUserInfoService
import com.bytedance.ttgame.module.database.api.IUserInfoService
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import java.io.PrintWriter
import java.io.StringWriter
import org.greenrobot.eventbus.EventBus

/**
 * Process-wide singleton; its two fields are shared by every method below and by outside callers
 * through the getters and setters.
 */
object DataMigrationManager {
    const val TAG = "DataMigrationManager"
    const val USER_INFO_TAG = "gsdk_user_info"
    const val FUSION_USER_TAG = "gsdk_fusion_user"

    /**
     * Current user record, written by loadUserInfo, selectLatestUserInfo, migrateUserData and
     * setUserInfo; the fusion migration reads its userId.
     */
    private var userInfo: UserInfoData? = null
    /**
     * Fusion record that matches userInfo, written as a side effect by findFusionUserInfo and
     * loadFusionUserInfo as well as by their callers.
     */
    private var fusionUserInfo: FusionUserInfoData? = null

    /**
     * 删除账号相关数据
     */
    private fun deleteAccounts() {
        // The !! assertions throw inside this try, so a missing database service or DAO is only
        // logged and the login flag is then left unchanged.
        try {
            LoginLogger.d(TAG, "deleteAccounts")
            val databaseService: IDatabaseService? =
                ModuleManager.getService(IDatabaseService::class.java)
            val dbDaoImpl = databaseService!!.getUserInfoDao()!!
            // Reads every history row from the user DAO and deletes the rows one by one through
            // the same DAO.
            val listAll = dbDaoImpl.getHistoryAccountByThread()
            //删除账号
            if (listAll.isNotEmpty()) {
                for (bean in listAll) {
                    dbDaoImpl.deleteAccount(bean)
                }
            }
            // Runs even when no rows were found, so the login flag is cleared whenever the read
            // and delete steps did not throw.
            LatestLoginInfoManager.setGsdkAccountIsLogin(false)
        }catch (e: Exception) {
            LoginLogger.e("gsdk_account_service", e.stackTraceToString())
        }
    }

    /**
     * 初始化UserInfo
     */
    private fun updateLatestAccountInfo() {
        LoginLogger.d(TAG, "updateLatestAccountInfo")
        // Either field may still be null here if the migration found no rows or threw, so
        // initLatestUserInfo receives whatever the two migrations left behind.
        val latestUserInfo = AccountLoader.initLatestUserInfo(fusionUserInfo, userInfo)
        LatestLoginInfoManager.setLatestUserInfo(latestUserInfo)
        LoginLogger.d("LatestLoginInfoManager", "updateLatestUserInfo -> result:%s", latestUserInfo)
    }

    /**
     * 检查是否创建user_info相关数据表
     */
    private fun isUserDaoCreated(): Boolean {
        val databaseService: IDatabaseService? =
            ModuleManager.getService(IDatabaseService::class.java)
        // A missing database service counts as "table not created", which is the condition the
        // migration needs in order to continue.
        val hasCreatedDao = databaseService?.hasCreateUserDao() ?: false
        LoginLogger.d(USER_INFO_TAG, "hasCreatedDao:$hasCreatedDao")
        return hasCreatedDao
    }

    /**
     * 检查是否创建fusion_user相关数据表
     */
    private fun isFusionUserDaoCreated(): Boolean {
        val dbService = ModuleManager.getService(IDatabaseService::class.java)
        val hasCreatedDao = dbService?.hasCreateFusionUserDao() ?: false
        LoginLogger.d(FUSION_USER_TAG, "hasCreatedDao:$hasCreatedDao")
        return hasCreatedDao
    }


    /**
     * 迁移用户信息
     */
    private fun migrateUserData() {
        LoginLogger.d(USER_INFO_TAG, "startUserMigrateData")
        //获取userDb数据迁移服务
        val service = ModuleManager.getService(IUserInfoService::class.java)
        //判断是否已采取db，否在采取luffy-db
        val isNoDB = service?.isNoDB() ?: true
        //默认的数据迁移标识
        val defaultValue = service?.getMigrateDefaultValue() ?: true
        //是否数据迁移
        val isUserMigrateSuccess = service?.isMigratedSuccess() ?: false
        LoginLogger.d(
            USER_INFO_TAG,
            "isUserNoDB:$isNoDB, defaultValue:$defaultValue, isUserMigrateSuccess:$isUserMigrateSuccess"
        )
        // substring(5) removes the five-character "gsdk_" prefix, so the table name reported is
        // "user_info".
        AppLogEventUtils.appLogTableMigrateJudge(
            isNoDB,
            isUserMigrateSuccess,
            defaultValue,
            USER_INFO_TAG.substring(5)
        )

        // Three outcomes: the database is in use, so nothing is migrated; a migration already
        // succeeded, so luffy-db is read; or a migration is attempted now.
        if (!isNoDB) {
            //使用数据库，无需数据迁移
            setUserInfoMigrateSuccess(false)
            LoginLogger.d(USER_INFO_TAG, "use database without data migration")
            // The second argument true makes loadUserInfo read from the DB DAO rather than the
            // luffy DAO.
            userInfo = loadUserInfo(service, true)
        } else {
            if (isUserMigrateSuccess) {
                //数据已迁移，不用再处理
                LoginLogger.d(USER_INFO_TAG, "migration has been successful, no processing will be done")
                // false selects the luffy DAO, because the rows already live in luffy-db.
                userInfo = loadUserInfo(service, false)
                val service =
                    ModuleManager.getService(ICacheService::class.java) as? ICacheService
                // The stored migration time for this table is reset to 0 on this path as well as
                // after a new successful migration.
                service?.putLong("gsdk_cache_repo", "gsdk_user_info_migration_time", 0)
            } else {
                //未进行数据迁移
                val startTime = System.currentTimeMillis()
                // Read right after startTime, so endTime - costTime below measures only the time
                // spent reading the old DB.
                val costTime =  System.currentTimeMillis()
                var migrationCount = 0
                LoginLogger.d(USER_INFO_TAG, "ready to start migrating data")
                AppLogEventUtils.appLogTableMigrateStart(USER_INFO_TAG.substring(5), "${USER_INFO_TAG}_migration_time")
                //判断表是否已经创建
                if (!isUserDaoCreated()) {
                    LoginLogger.d(USER_INFO_TAG, "start load data form db")
                    //db的历史登录账号
                    val listAll = service?.getDBDaoImpl()?.getHistoryAccountByThread()
                    if (!listAll.isNullOrEmpty()) {
                        migrationCount = listAll.size
                    }
                    val endTime = System.currentTimeMillis()
                    // userInfo is set from the first old-DB row even if the steps below fail.
                    userInfo = selectLatestUserInfo(listAll) //设置内存中的最新用户信息
                    LoginLogger.d(USER_INFO_TAG, "load data form db success, migrationCount:$migrationCount")
                    //表仍未创建时写入luffy-db
                    val endMigrateTime = System.currentTimeMillis()
                    // Second check: if the table appeared during the read, nothing is written to
                    // luffy-db and the "db" failure is reported.
                    if (!isUserDaoCreated()) {
                        if (!listAll.isNullOrEmpty()) {
                            LoginLogger.d(USER_INFO_TAG, "start insert luffy-db")
                            // The whole list goes to luffy-db in one insert call; an empty or null
                            // list skips the insert but can still count as success.
                            val dbDaoImpl = EntityTable(UserInfoData::class.java)
                            dbDaoImpl.insert(listAll)
                            LoginLogger.d(USER_INFO_TAG, "insert luffy-db success")
                        }else{
                            LoginLogger.d(USER_INFO_TAG, "lists isNullOrEmpty")
                        }
                        // Third check, after the insert; only if the table is still absent is the
                        // flag set to true.
                        if(!isUserDaoCreated()){
                            setUserInfoMigrateSuccess(true)
                            LoginLogger.d(USER_INFO_TAG, "migration succeeded")
                            // Arguments are: result code, row count, total time, read time, write
                            // time, table name, cache key and fail path. Example: start 1000,
                            // endTime 1040, endMigrateTime 1041, end 1090 gives total 90, read 40
                            // and write 49.
                            AppLogEventUtils.appLogTableMigrateEnd(
                                0,
                                migrationCount,
                                System.currentTimeMillis() - startTime,
                                endTime - costTime,
                                System.currentTimeMillis() - endMigrateTime,
                                USER_INFO_TAG.substring(5),
                                "${USER_INFO_TAG}_migration_time",
                                ""
                            )
                            val service =
                                ModuleManager.getService(ICacheService::class.java) as? ICacheService
                            service?.putLong("gsdk_cache_repo", "gsdk_user_info_migration_time", 0)
                        }else{
                            // "luffy" failure: the insert may already have run, but the flag stays
                            // false, so the next start tries the migration again.
                            setUserInfoMigrateSuccess(false)
                            LoginLogger.d(USER_INFO_TAG, "migration failed，failPath：luffy")
                            AppLogEventUtils.appLogTableMigrateEnd(
                                -105999,
                                migrationCount,
                                System.currentTimeMillis() - startTime,
                                endTime - costTime,
                                System.currentTimeMillis() - endMigrateTime,
                                USER_INFO_TAG.substring(5),
                                "${USER_INFO_TAG}_migration_time",
                                "luffy"
                            )
                        }
                    } else {
                        // "db" failure: no write was attempted, so the write time is reported as
                        // 0.
                        setUserInfoMigrateSuccess(false)
                        LoginLogger.d(USER_INFO_TAG, "migration failed，failPath：db")
                        AppLogEventUtils.appLogTableMigrateEnd(
                            -105999,
                            migrationCount,
                            System.currentTimeMillis() - startTime,
                            endTime - costTime,
                            0,
                            USER_INFO_TAG.substring(5),
                            "${USER_INFO_TAG}_migration_time",
                            "db"
                        )
                    }
                } else {
                    // "before" failure: the table already existed before the read, so the user
                    // comes from the DB DAO and both phase times are 0.
                    setUserInfoMigrateSuccess(false)
                    //从DB中获取历史账号,fail_path:before
                    LoginLogger.d(USER_INFO_TAG, "migration failed，failPath:before")
                    userInfo = loadUserInfo(service, true)
                    AppLogEventUtils.appLogTableMigrateEnd(
                        -105999,
                        migrationCount,
                        System.currentTimeMillis() - startTime,
                        0,
                        0,
                        USER_INFO_TAG.substring(5),
                        "${USER_INFO_TAG}_migration_time",
                        "before"
                    )
                }
            }
        }


    }

    /**
     * 根据userId从列表中查找channelUserId匹配的FusionUserInfoData
     * @param userId
     * @param list
     * @return
     */
    private fun findFusionUserInfo(
        userId: Long,
        list: List<FusionUserInfoData>?
    ): FusionUserInfoData? {
        // Returns null for a null or empty list and leaves the fusionUserInfo field untouched.
        if (list.isNullOrEmpty()) {
            LoginLogger.d("LatestLoginInfoManager", "getFusionInfoByUserId -> value:null")
            return null
        }
        // Compares the numeric userId as a string with channelUserId; the first match is stored in
        // the field and the loop stops.
        for (fusionInfoData in list) {
            if (userId.toString() == fusionInfoData.channelUserId) {
                fusionUserInfo = fusionInfoData
                break
            }
        }
        LoginLogger.d("LatestLoginInfoManager", "getFusionInfoByUserId -> value:$fusionUserInfo")
        // Returns the field, so when nothing matches the result is whatever an earlier call left
        // in fusionUserInfo.
        return fusionUserInfo
    }

    /**
     * 迁移Fusion用户信息
     */
    private fun migrateFusionUserData() {
        // Follows the same judge, read, recheck, insert and recheck steps as migrateUserData, but
        // for the fusion table, and it selects its record by userInfo.userId.
        LoginLogger.d(FUSION_USER_TAG, "startFusionMigrateData")
        //获取fusion用户数据迁移服务
        val dataMigFusionService =
            ModuleManager.getService(IFusionUserInfoService::class.java)
        //是否已采取db
        val isNoDB = dataMigFusionService?.isNoDB() ?: true
        //默认的数据迁移标识
        val defaultValue = dataMigFusionService?.getMigrateDefaultValue() ?: true
        //fusion用户数据是否迁移
        val isFusionUserMigrateSuccess = dataMigFusionService?.isMigratedSuccess() ?: false
        LoginLogger.d(
            FUSION_USER_TAG,
            "isNoDB:$isNoDB, defaultValue:$defaultValue, isMigrateSuccess:$isFusionUserMigrateSuccess"
        )
        AppLogEventUtils.appLogTableMigrateJudge(
            isNoDB,
            isFusionUserMigrateSuccess,
            defaultValue,
            "fusion_userinfo" //表名fusion_userinfo
        )

        // Each branch looks up a fusion record only when userInfo is non-null, which is why this
        // runs after migrateUserData.
        if(!isNoDB){
            //使用数据库，无需数据迁移
            setFusionUserMigrateSuccess(false)
            //从DB中获取历史账号
            userInfo?.let {
                fusionUserInfo = loadFusionUserInfo(
                    dataMigFusionService, it.userId, true
                )
            }
            LoginLogger.d(FUSION_USER_TAG, "use database without data migration")
        } else {
            if (isFusionUserMigrateSuccess) {
                //数据已迁移，不用再处理
                LoginLogger.d(FUSION_USER_TAG, "migration has been successful, no processing will be done")
                userInfo?.let {
                    fusionUserInfo = loadFusionUserInfo(
                        dataMigFusionService, it.userId, false
                    )
                }
                val service =
                    ModuleManager.getService(ICacheService::class.java) as? ICacheService
                service?.putLong("gsdk_cache_repo", "gsdk_fusion_user_migration_time", 0)
            } else {
                //未进行数据迁移
                val startTime = System.currentTimeMillis()
                val costTime =  System.currentTimeMillis()
                var migrationCount = 0
                LoginLogger.d(FUSION_USER_TAG, "ready to start migrating data")
                AppLogEventUtils.appLogTableMigrateStart("fusion_userinfo", "${FUSION_USER_TAG}_migration_time")
                //判断表是否已经创建
                if (!isFusionUserDaoCreated()) {
                    LoginLogger.d(FUSION_USER_TAG, "start load data from db")
                    // Every fusion row is read, not only the current user's, because the whole
                    // list is copied to luffy-db below.
                    val listAll = dataMigFusionService?.getDBDaoImpl()?.getAllFusionUserInfo()
                    userInfo?.let {
                        // migrationCount is set only when a current user exists; with no user it
                        // is reported as 0 even though the list is still inserted.
                        migrationCount = listAll?.size ?: 0
                        fusionUserInfo = findFusionUserInfo(it.userId, listAll)
                    }
                    val endTime = System.currentTimeMillis()
                    LoginLogger.d(FUSION_USER_TAG, "load data from db success, migrationCount:$migrationCount")
                    val endMigrateTime = System.currentTimeMillis()
                    //表仍未创建时写入luffy-db
                    if (!isFusionUserDaoCreated()) {
                        if (!listAll.isNullOrEmpty()) {
                            LoginLogger.d(FUSION_USER_TAG, "start insert luffy-db")
                            val dbDaoImpl = EntityTable(FusionUserInfoData::class.java)
                            dbDaoImpl.insert(listAll)
                            LoginLogger.d(FUSION_USER_TAG, "insert luffy-db success")
                        }else{
                            LoginLogger.d(FUSION_USER_TAG, "lists isNullOrEmpty")
                        }
                        // As with the user table, the success flag is set only if the table is
                        // still absent after the insert.
                        if (!isFusionUserDaoCreated()) {
                            setFusionUserMigrateSuccess(true)
                            LoginLogger.d(FUSION_USER_TAG, "migration succeeded")
                            AppLogEventUtils.appLogTableMigrateEnd(
                                0,
                                migrationCount,
                                System.currentTimeMillis() - startTime,
                                endTime - costTime,
                                System.currentTimeMillis() - endMigrateTime,
                                "fusion_userinfo",
                                "${FUSION_USER_TAG}_migration_time",
                                ""
                            )
                            val service=ModuleManager.getService(ICacheService::class.java) as? ICacheService
                            service?.putLong("gsdk_cache_repo", "gsdk_fusion_user_migration_time", 0)
                        }else{
                            setFusionUserMigrateSuccess(false)
                            LoginLogger.d(FUSION_USER_TAG, "Migration failed，failPath：luffy")
                            AppLogEventUtils.appLogTableMigrateEnd(
                                -105999,
                                migrationCount,
                                System.currentTimeMillis() - startTime,
                                endTime - costTime,
                                System.currentTimeMillis() - endMigrateTime,
                                "fusion_userinfo",
                                "${FUSION_USER_TAG}_migration_time",
                                "luffy"
                            )
                        }
                    }else{
                        setFusionUserMigrateSuccess(false)
                        LoginLogger.d(FUSION_USER_TAG, "migration failed，failPath：db")
                        AppLogEventUtils.appLogTableMigrateEnd(
                            -105999,
                            migrationCount,
                            System.currentTimeMillis() - startTime,
                            endTime - costTime,
                            0,
                            "fusion_userinfo",
                            "${FUSION_USER_TAG}_migration_time",
                            "db"
                        )
                    }
                } else {
                    // The table existed before the read, so the record is loaded from the DB DAO
                    // and both phase times are reported as 0.
                    setFusionUserMigrateSuccess(false)
                    LoginLogger.d(FUSION_USER_TAG, "migration failed，failPath：before")
                    //从DB中获取历史账号,fail_path:before
                    userInfo?.let {
                        fusionUserInfo = loadFusionUserInfo(
                            dataMigFusionService, it.userId, true
                        )
                    }
                    AppLogEventUtils.appLogTableMigrateEnd(
                        -105999,
                        migrationCount,
                        System.currentTimeMillis() - startTime,
                        0,
                        0,
                        "fusion_userinfo",
                        "${FUSION_USER_TAG}_migration_time",
                        "before"
                    )
                }
            }
        }
    }

    /**
     * 获取当前用户信息
     */
    fun getUserInfo(): UserInfoData? {
        // Returns the in-memory record, which is null until migration or setUserInfo fills it.
        return userInfo
    }



    /**
     * 获取当前用户三方信息
     */
    fun getFusionUserInfo(): FusionUserInfoData? {
        // Returns the in-memory fusion record, which is null until migration or setFusionUserInfo
        // fills it.
        return fusionUserInfo
    }

    /**
     * 在子线程处理数据迁移、重新设置用户登录信息
     */
    private fun migrateDataInBackground(context: Context) {
        // Each table has its own try, so an exception in the user migration still lets the fusion
        // migration and the final account update run.
        try {
            migrateUserData()
        }catch (e: Exception) {
            LoginLogger.e(TAG, e)
            // After a crash with the table still absent, the flag is set to true and auto login is
            // turned off, so a later start goes down the "already migrated" branch.
            if (!isUserDaoCreated()) {
                setUserInfoMigrateSuccess(true)
                val service: IMainInternalService? =
                    ModuleManager.getService(IMainInternalService::class.java)
                SpUtil.setSharedPreferences("is_auto_login", false, service?.getAppContext())
            }
            AppLogEventUtils.crashOccursDuringDataMigrate(
                "user_info_table_crash_during_data_migrate",
                Thread.currentThread().name,
                getStackTraceText(e)
            )
        }
        // Posted between the two table migrations, and only in the i18n flavor.
        if (isI18nFlavor()) {
            EventBus.getDefault().post(LoginStatusEvent(null, 80))
        }
        try {
            migrateFusionUserData()
        }catch (e: Exception) {
            LoginLogger.e(TAG, e)
            // The fusion crash handler only sets the flag; unlike the user handler, it does not
            // change the auto-login preference.
            if (!isFusionUserDaoCreated()) {
               setFusionUserMigrateSuccess(true)
            }
            AppLogEventUtils.crashOccursDuringDataMigrate(
                "fusion_user_table_crash_during_data_migrate",
                Thread.currentThread().name,
                getStackTraceText(e)
            )
        }
        LoginLogger.d(TAG, "endMigrateData")
        LoginLogger.d(TAG, "start isEnvironmentChanged")
        //环境切换删除之前的账号信息
        val service: IMainInternalService? =
            ModuleManager.getService(IMainInternalService::class.java)
        // This !! lies outside any try, so a missing IMainInternalService ends the background task
        // with an exception.
        if (AccountUtil.isEnvironmentChanged(service!!.getSdkConfig(),context)) {
            // Deleting accounts replaces the latest-account update; the two are exclusive.
            deleteAccounts()
        } else {
            updateLatestAccountInfo()
        }
        LoginLogger.d(TAG, "end isEnvironmentChanged")
    }


    /**
     * Lets outside code replace the current user record; updateLatestAccountInfo later reads
     * whatever value is here.
     */
    fun setUserInfo(userInfo: UserInfoData?) {
        this.userInfo = userInfo
    }

    /**
     * Lets outside code replace the fusion record held in memory.
     */
    fun setFusionUserInfo(fusionUserInfo: FusionUserInfoData?) {
        this.fusionUserInfo = fusionUserInfo
    }

    /**
     * 仅在主进程中，于子线程启动数据迁移
     */
    @JvmStatic
    fun startMigrateData(appContext: Context) {
        // Other processes return at once, so only the main process ever migrates.
        if(!ProcessUtils.isInMainProcess(appContext)){
            return
        }
        LoginLogger.d(TAG, "startMigrateData")
        val moduleService: ICoreInternalService? = ModuleManager.getService(ICoreInternalService::class.java)
        // If the core service or its executor is missing, nothing runs and the fields stay null.
        val threadPoolExecutor = moduleService?.getExecutor(1)
        threadPoolExecutor?.execute {
            migrateDataInBackground(appContext)
        }
    }

    /**
     * 通知已经采用了luffy-db
     */
    private fun setUserInfoMigrateSuccess(isMigrateSuccess: Boolean) {
        // The flag is written only when the cache service exists; otherwise the call does nothing.
        val service =  ModuleManager.getService(ICacheService::class.java) as? ICacheService
        service?.putBoolean("gsdk_cache_repo", "gsdk_user_info_migrate_success", isMigrateSuccess)
    }

    /**
     * 加载UserInfo
     */
    private fun loadUserInfo(
         service: IUserInfoService?,
        isNoDB: Boolean
    ): UserInfoData? {
        // The isNoDB argument picks the source: true reads the DB DAO, false reads the luffy DAO.
        val userInfoDao = if (isNoDB) {
            //从DB中获取历史账号
            service?.getDBDaoImpl()?.getHistoryAccountByThread()
        } else {//数据已迁移，从luffy-db获取历史登录账号
            service?.getLuffyDaoImpl()?.getHistoryAccountByThread()

        }
        val cacheService =
            ModuleManager.getService(ICacheService::class.java) as? ICacheService
        // A missing cache service counts as false, so the cleanup below is skipped.
        val goback = cacheService?.getBoolean("gsdk_cache_repo", "gsdk_only_luffy_db", false) ?: false
        LoginLogger.d(USER_INFO_TAG, "goback:$goback")
        if (!userInfoDao.isNullOrEmpty()) {
            // The first row is taken as the current account before any cleanup below, and it is
            // re-picked from the remaining rows when the cleanup runs.
            userInfo = userInfoDao.first()
            //goback为true且为国内版本时，删除（userType=1&&ttUid=0）的账号
            if (goback && isCnFlavor()) {
                LoginLogger.d(USER_INFO_TAG, "start find userType = 1 && ttUid = 0")
                // Collects the rows where userType is 1 and ttUserId is 0; they are deleted only
                // when goback is set and the flavor is CN.
                val list: MutableList<UserInfoData> = ArrayList()
                for (bean in userInfoDao) {
                    if ((bean.userType == 1) && (bean.ttUserId == 0L)) {
                        list.add(bean)
                    }
                }
                LoginLogger.d(USER_INFO_TAG, "find userType = 1 && ttUid = 0 result:$list")
                for (bean in list) {
                    // Deletion goes through the same DAO the list was read from.
                    if (isNoDB) {
                        service?.getDBDaoImpl()?.deleteAccount(bean)
                    } else {
                        service?.getLuffyDaoImpl()?.deleteAccount(bean)
                    }
                    LoginLogger.d(USER_INFO_TAG, "delete userType = 1 && ttUid = 0 result:$bean")
                }
                // Picks the first row that was not deleted. Example: rows [A(userType=1,
                // ttUserId=0), B] delete A and give B; if every row matched, the result is null.
                userInfo = userInfoDao.firstOrNull { it !in list }
                val onlyLuffyCacheService =
                    ModuleManager.getService(ICacheService::class.java) as? ICacheService
                // The flag is cleared after one cleanup, so the removal runs only once until the
                // flag is set again.
                onlyLuffyCacheService?.putBoolean(
                    "gsdk_cache_repo",
                    "gsdk_only_luffy_db",
                    false
                )
            }
        }
        LoginLogger.d("LatestLoginInfoManager", "getLatestUserInfo -> value:$userInfo")
        // For an empty result the field is returned unchanged, so it may still hold a user from an
        // earlier call.
        return userInfo
    }

    /**
     * 根据userId加载FusionUserInfoData
     */
    private fun loadFusionUserInfo(
        service: IFusionUserInfoService?,
        userId: Long,
        fromDB: Boolean
    ): FusionUserInfoData? {
        // fromDB picks the DB DAO when true and the luffy DAO when false; both are queried by the
        // userId as a string.
        val list = if (fromDB) {
            service?.getDBDaoImpl()?.getFusionUserInfo(userId.toString())
        } else {
            service?.getLuffyDaoImpl()?.getFusionUserInfo(userId.toString())
        }
        if (!list.isNullOrEmpty()) {
            // Only the first matching row is kept; with no rows the field keeps its earlier value
            // and that value is returned.
            fusionUserInfo = list.first()
        }
        LoginLogger.d("LatestLoginInfoManager", "getFusionInfoByUserId -> value:$fusionUserInfo")
        return fusionUserInfo
    }

    /**
     * 通知已经采用了luffy-db
     */
    private fun setFusionUserMigrateSuccess(migrateSuccess: Boolean) {
        // Same cache write as setUserInfoMigrateSuccess, but under the fusion table's key.
        val service =  ModuleManager.getService(ICacheService::class.java) as? ICacheService
        service?.putBoolean("gsdk_cache_repo", "gsdk_fusion_user_migrate_success", migrateSuccess)
    }

    /**
     * 寻找最新的userInfo
     */
    private fun selectLatestUserInfo(listAll:List<UserInfoData>?): UserInfoData? {
        // The first row counts as the latest; the field is set as a side effect, and on empty
        // input the field is left as it was.
        if (listAll.isNullOrEmpty()) {
            LoginLogger.d("LatestLoginInfoManager", "getLatestUserInfo -> value:null")
            return null
        }
        userInfo = listAll.first()
        LoginLogger.d("LatestLoginInfoManager", "getLatestUserInfo -> value:$userInfo")
        return userInfo
    }


    /**
     * A null exception produces an empty string; otherwise the full printed stack trace is
     * returned.
     */
    fun getStackTraceText(e: java.lang.Exception?): String? {
        var errorStack = ""
        try {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e?.printStackTrace(pw)
            errorStack = sw.buffer.toString()
        } catch (err: java.lang.Exception) {
            LoginLogger.e(TAG, err)
            // If printing the trace fails, the exception message is used instead, or an empty
            // string when there is no message.
            errorStack = e?.message ?: ""
        }
        return errorStack
    }
}
