/*
 * Decides the age gate without a UI. judgeAgeGate fetches the server timestamp;
 * processAgeGateParams then resolves the window type and age limit from the cloud config, falling
 * back to DefaultStrategyHelper's country defaults when a cloud value is 0, and checks whether the
 * stored cooling-period start plus the cooldown still lies ahead of the server time. The result or
 * an error goes to the AgeGateCallback, with AgeGateReporter events along the way. The pass
 * status, the cooling-period start and the re-enter flag persist in SharedPreferences.
 * serverTimestamp is shared in-memory state: modifyAgeGate records a nonzero cooling start only
 * after a successful judgeAgeGate in the same process.
 */
package gsdk.impl.compliance.agegate

import android.content.Context
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.compliance.impl.agegate.R
import com.bytedance.ttgame.module.compliance.impl.agegate.entity.ServerTimestampResponse
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants

/**
 *  年龄门无UI管理器
 *
 *  提供获取年龄门相关参数、执行年龄门参数判定策略的能力
 */
object AgeGateNoUIManager {

    /**
     * Name of the private SharedPreferences file that stores the three age gate keys below.
     */
    private const val PREFERENCE_NAME = "tt_game"

    /**
     * Boolean pass flag; reads default to false, so an install that never called modifyAgeGate
     * counts as not passed.
     */
    private const val KEY_AGE_GATE_STATUS = "ttgame_age_gate_status"
    /**
     * Long value in the server's timestamp unit, written by modifyAgeGate; 0 means no cooling
     * period is running.
     */
    private const val KEY_AGE_GATE_COOLING_PERIOD_START_TIMESTAMP = "ttgame_age_gate_cooling_period_start_timestamp"
    /**
     * Boolean flag; reads default to true until setHaveReenterChance stores false.
     */
    private const val KEY_AGE_GATE_HAVE_REENTER_CHANCE = "key_age_gate_have_reenter_chance"

    /**
     * 年龄门在服务端判定之后的服务器时间戳
     */
    private var serverTimestamp: Long = 0

    /**
     * tt_game SharedPreferences
     */
    private val ttGamePrefs by lazy {
        // Resolved on first access, so the main internal service must be registered by then; the
        // !! throws if getService returns null.
        ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    }
    /**
     * Retrofit
     */
    private val retrofit by lazy {
        // Built on the first judgeAgeGate against the GSDK server URL and reused for every later
        // request.
        ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(RocketConstants.GSDK_SERVER_URL)
    }

    @JvmStatic
    fun getAgeLimit(): Int {
        // A cloud age_limit wins unless it is 0. For example, cloud 0 with device country FR gives
        // the default 16, and cloud 0 with an unlisted country gives -1.
        return getCloudAgeLimit().let {
            if (it == 0) { // 0 表示 未配置情况
                DefaultStrategyHelper.DefaultStrategy.ageLimitDefault()
            } else {
                it
            }
        }
    }

    @JvmStatic
    fun getWindowType(): Int {
        // Same fallback as getAgeLimit, for gate_type: cloud 0 with country KR gives 6, while a
        // cloud value of -1 is returned as is rather than replaced.
        return getCloudWindowType().let {
            if (it == 0) { // 0 表示 未配置情况
                DefaultStrategyHelper.DefaultStrategy.windowTypeDefault()
            } else {
                it
            }
        }
    }

    @JvmStatic
    fun getCheckboxDefaultStatus(): Boolean {
        AgeGateLogger.logDebug("AgeGateNoUIManager", "getCheckboxDefaultStatus")
        return getWindowType().let {
            // True only when the resolved window type is 4; the country defaults never produce 4,
            // so this needs a cloud gate_type of 4.
            val result = (it == 4)
            AgeGateLogger.logDebug("AgeGateNoUIManager", "getCheckboxDefaultStatus -> windowType:$it, result:$result")
            result
        }
    }

    @JvmStatic
    fun getShouldShowAgeConfirmInfo(): Boolean {
        AgeGateLogger.logDebug("AgeGateNoUIManager", "getShouldShowAgeConfirmInfo")
        return getWindowType().let {
            // False only when the resolved window type is -1, which either a cloud value of -1 or
            // a country missing from the default table produces.
            val result = (it != -1)
            AgeGateLogger.logDebug("AgeGateNoUIManager", "getShouldShowAgeConfirmInfo -> windowType:$it, result:$result")
            result
        }
    }

    private fun getCloudAgeLimit(): Int {
        // The cast throws if the cloud service holds no Int for the key, so each of these three
        // readers needs its key to hold an Int.
        return ModuleManager.getService(ICloudService::class.java)!!.fetchValue("age_limit") as Int
    }

    private fun getCloudWindowType(): Int {
        return ModuleManager.getService(ICloudService::class.java)!!.fetchValue("gate_type") as Int
    }

    private fun getCloudGateCd(): Int {
        // The cooldown length is added to the stored start timestamp in isInCoolingPeriod, so it
        // must use the same unit as the server timestamp.
        return ModuleManager.getService(ICloudService::class.java)!!.fetchValue("gate_cd") as Int
    }

    /**
     * 获取冷却期起始时间戳
     */
    private fun getCoolingPeriodStartTimestamp(): Long {
        // Returns 0 when no start was ever stored, which isInCoolingPeriod treats as no cooling
        // period.
        return ttGamePrefs.getLong(KEY_AGE_GATE_COOLING_PERIOD_START_TIMESTAMP, 0)
    }

    /**
     * 设置冷却期起始时间戳
     */
    private fun setCoolingPeriodStartTimestamp(timestamp: Long) {
        // apply() writes to disk asynchronously, but the new value is visible to the next read
        // from the same preferences at once.
        ttGamePrefs.edit().putLong(KEY_AGE_GATE_COOLING_PERIOD_START_TIMESTAMP, timestamp).apply()
    }

    /**
     * 是否还拥有重新进入机会
     */
    fun hasReenterChance(): Boolean {
        return ttGamePrefs.getBoolean(KEY_AGE_GATE_HAVE_REENTER_CHANCE, true)
    }

    /**
     * 重新设置是否还拥有重新进入机会
     */
    fun setHaveReenterChance(haveReenterChance: Boolean) {
        ttGamePrefs.edit().putBoolean(KEY_AGE_GATE_HAVE_REENTER_CHANCE, haveReenterChance).apply()
    }

    /**
     * 年龄门在服务端判定之后的服务器时间戳
     */
    fun getServerTimestamp(): Long {
        // Stays 0 until the first successful server response in this process and is not persisted,
        // so it resets on every restart.
        return serverTimestamp
    }

    /**
     * 获取本地年龄门是否通过状态
     * @param flag 打点标志位
     * @param reason 打点透传
     *
     * @return 本地年龄门是否通过状态
     */
    @JvmStatic
    fun getAgeGateStatus(flag: Boolean, reason: String?): Boolean {
        val ageGateStatus = ttGamePrefs.getBoolean(KEY_AGE_GATE_STATUS, false)
        // Every read is reported, so this getter also sends a reporter event each time it is
        // called; flag and reason are only passed through.
        AgeGateReporter.reportAgeGateIsPassed(ageGateStatus, flag, reason)
        return ageGateStatus
    }

    /**
     * 修改本地年龄门状态
     * @param ageGateStatus 年龄门状态
     * @param flag 打点标志位
     * @param reason 打点透传
     */
    @JvmStatic
    fun modifyAgeGate(ageGateStatus: Boolean, flag: Boolean, reason: String?) {
        // The pass flag is written first; the cooling-period start is then set or reset according
        // to the new status.
        ttGamePrefs.edit().putBoolean(KEY_AGE_GATE_STATUS, ageGateStatus).apply()
        if (!ageGateStatus) {
            // 修改冷却期起始时间戳为服务端返回的时间戳
            if (serverTimestamp > 0) {
                // A failed gate starts the cooldown at the last server time from judgeAgeGate. For
                // example, serverTimestamp 1000 with an 86400 cooldown keeps isInCoolingPeriod
                // true until 87400.
                setCoolingPeriodStartTimestamp(serverTimestamp)
                AgeGateLogger.logDebug("AgeGateNoUIManager", "modifyAgeGate -> setAgeGateCoolingPeriodStartTimeStamp:$serverTimestamp")
            } else {
                // 未能成功获得有效服务端时间戳，冷却期起始时间戳置为 0
                setCoolingPeriodStartTimestamp(0)
                // With no server time yet, storing 0 means this failure starts no cooldown at all.
                AgeGateLogger.logDebug("AgeGateNoUIManager", "modifyAgeGate -> setAgeGateCoolingPeriodStartTimeStamp:0")
            }
        } else {
            // 年龄门通过，冷却期起始时间戳置为 0
            setCoolingPeriodStartTimestamp(0)
            AgeGateLogger.logDebug("AgeGateNoUIManager", "modifyAgeGate -> setAgeGateCoolingPeriodStartTimeStamp:0")
        }

        // Reported after the preference writes, with the new status, for both outcomes.
        AgeGateReporter.reportAgeGateIsRequired(ageGateStatus, flag, reason)
    }

    /**
     * 通过云控中的判定逻辑，判定 windowType 及年龄是否在冷静期当中
     * @param flag 打点标志位
     * @param callback 判定结果返回
     */
    @JvmStatic
    fun judgeAgeGate(flag: Boolean, callback: AgeGateCallback?) {
        AgeGateLogger.logDebug("AgeGateNoUIManager", "judgeAgeGate -> callback:$callback")

        // Counts one judge attempt before the network call; the response handlers below follow it
        // with a JudgeFail or JudgeSuccess report.
        AgeGateReporter.reportAgeGateJudgeAll(flag)

        // A new proxy and call are made on each invocation, so overlapping judgeAgeGate calls run
        // independent requests, and each successful one overwrites serverTimestamp.
        val api = retrofit.create(ServerTimeApi::class.java)
        val call = api.fetchServerTimestamp()

        // enqueue returns at once, so judgeAgeGate returns before any result; the callback is
        // reached only from the handlers below.
        call.enqueue(object : Callback<ServerTimestampResponse> {
            override fun onFailure(call: Call<ServerTimestampResponse>?, t: Throwable?) {
                AgeGateLogger.logDebug("AgeGateNoUIManager", "judgeAgeGate -> getServerTimeStamp onFailure, message: $t")

                // A transport failure uses fixed codes -473001 and -3000 with a localized
                // network-error text, plus the throwable's message or an empty string when it has
                // none.
                val error = GSDKError(
                    -473001,
                    ModuleManager.getService(ICoreInternalService::class.java)!!.getAppContext().resources.getString(R.string.gsdk_account_network_error),
                    -3000,
                    t?.message ?: ""
                )
                AgeGateReporter.reportAgeGateJudgeFail(-3000, t?.message ?: "", flag)
                callback?.onAgeGateError(error)
            }

            override fun onResponse(
                call: Call<ServerTimestampResponse>?,
                response: SsResponse<ServerTimestampResponse>?
            ) {
                AgeGateLogger.logDebug("AgeGateNoUIManager", "judgeAgeGate -> getServerTimeStamp onResponse, response: ${response?.body()}")

                val responseBody = response?.body()
                // A null response or a null body is treated as a network error rather than as a
                // server answer.
                if (responseBody == null) {
                    AgeGateLogger.logDebug("AgeGateNoUIManager", "judgeAgeGate -> getServerTimeStamp fail, return data is null")

                    val networkErrorMessage = ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext().getString(R.string.gsdk_account_network_error)
                    // Unlike onFailure, the same localized text fills both message fields because
                    // there is no throwable to describe.
                    val error = GSDKError(
                        -473001,
                        networkErrorMessage,
                        -3000,
                        networkErrorMessage
                    )
                    AgeGateReporter.reportAgeGateJudgeFail(
                        -3000,
                        networkErrorMessage,
                        flag
                    )
                    callback?.onAgeGateError(error)
                    return
                }

                // Only a success flag leads to the judgement, and data is read only on this
                // branch.
                if (responseBody.isSuccess) {
                    processAgeGateParams(responseBody.data.timestamp, flag, callback)
                } else {
                    AgeGateLogger.logDebug("AgeGateNoUIManager", "judgeAgeGate -> getServerTimeStamp fail, code:${responseBody.code}, message:${responseBody.message}")

                    // For a business failure, the server code is mapped through ErrorCodeMapper
                    // for the first field and kept raw for the third, with the server message in
                    // both text fields.
                    val error = GSDKError(ErrorCodeMapper.toGsdkErrorCode(responseBody.code), responseBody.message, responseBody.code, responseBody.message)
                    AgeGateReporter.reportAgeGateJudgeFail(responseBody.code, responseBody.message, flag)
                    callback?.onAgeGateError(error)
                }
            }
        })
    }

    private fun processAgeGateParams(serverTimestamp: Long, flag: Boolean, callback: AgeGateCallback?) {
        // Saved before anything else so that a later modifyAgeGate(false, ...) can start the
        // cooldown from this server time.
        this.serverTimestamp = serverTimestamp

        val windowType = getWindowType()
        val ageLimit = getAgeLimit()

        // Reported before the branch, so every successful response counts as a judge success
        // whatever the gate outcome.
        AgeGateReporter.reportAgeGateJudgeSuccess(flag)

        // When both resolved values are -1, the cooldown check is skipped and false is returned.
        // For example, cloud 0 for both values with a country absent from the default tables lands
        // here.
        if (windowType == -1 && ageLimit == -1) {
            AgeGateLogger.logDebug("AgeGateNoUIManager", "processAgeGateParams -> 1, windowType:$windowType, ageLimit:$ageLimit, isInCoolingPeriod:false")

            AgeGateReporter.reportAgeGateIsInCd(false, flag, windowType.toString())
            callback?.onAgeGateResult(serverTimestamp, windowType, ageLimit, false)
        } else {
            // Otherwise the cooldown check reads the raw cloud values again instead of the
            // resolved ones.
            val isInCoolingPeriod = isInCoolingPeriod(serverTimestamp)
            AgeGateLogger.logDebug("AgeGateNoUIManager", "processAgeGateParams -> 2, windowType:$windowType, ageLimit:$ageLimit, isInCoolingPeriod:$isInCoolingPeriod")

            AgeGateReporter.reportAgeGateIsInCd(isInCoolingPeriod, flag, windowType.toString())
            callback?.onAgeGateResult(serverTimestamp, windowType, ageLimit, isInCoolingPeriod)
        }
    }

    /**
     * 判定当前时间戳是否处于冷却期内
     */
    private fun isInCoolingPeriod(currentTimestamp: Long): Boolean {
        // The raw values are needed because the all -1 and all 0 checks below look at the cloud
        // configuration itself, not at the country fallbacks.
        val windowTypeFromCloud = getCloudWindowType()
        val ageLimitFromCloud = getCloudAgeLimit()
        val gateCDFromCloud = getCloudGateCd()

        // 云控配置均为 -1 时，视为不在冷却期
        if (windowTypeFromCloud == -1 && ageLimitFromCloud == -1 && gateCDFromCloud == -1) {
            AgeGateLogger.logDebug(
                "AgeGateNoUIManager",
                "judgeIsInCoolingPeriod -> not configured, " +
                    "currentTimestamp:$currentTimestamp, " +
                    "windowTypeFromCloud:$windowTypeFromCloud, " +
                    "ageLimitFromCloud:$ageLimitFromCloud, " +
                    "gateCDFromCloud:$gateCDFromCloud, " +
                    "result:false"
            )
            return false
        }

        // The 24-hour default applies only when all three cloud values are 0. If only gate_cd is
        // 0, the cooldown is 0, and a current time at or after the start is never in cooling.
        val gateCD = if (windowTypeFromCloud == 0 && ageLimitFromCloud == 0 && gateCDFromCloud == 0) { // 0 表示 未配置情况
            DefaultStrategyHelper.DefaultStrategy.gateCDDefault()
        } else {
            gateCDFromCloud
        }

        // 冷却期起始时间戳
        val coolingPeriodStartTimestamp = getCoolingPeriodStartTimestamp()

        // A start of 0 never counts. Otherwise cooling lasts while current < start + gateCD; with
        // start 1000 and gateCD 86400, current 87399 is in cooling and 87400 is not.
        val isInCoolingPeriod = coolingPeriodStartTimestamp > 0 && currentTimestamp < (coolingPeriodStartTimestamp + gateCD)

        AgeGateLogger.logDebug(
            "AgeGateNoUIManager",
            "judgeIsInCoolingPeriod -> " +
                "currentTimestamp:$currentTimestamp, " +
                "coolingPeriodStartTimestamp:$coolingPeriodStartTimestamp, " +
                "windowTypeFromCloud:$windowTypeFromCloud, " +
                "ageLimitFromCloud:$ageLimitFromCloud, " +
                "gateCDFromCloud:$gateCDFromCloud, " +
                "gateCD:$gateCD, " +
                "result:$isInCoolingPeriod"
        )

        return isInCoolingPeriod
    }
}
