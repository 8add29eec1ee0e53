/*
 * Builds analytics payloads for four real-name verification events and sends each through the core
 * service's sendLog: user-side check, game-side check, client success and client failure. Booleans
 * are encoded as 1 or 0, error codes as strings, and flags pass through as ints. Any exception
 * while filling the JSON is logged. The event is still sent with whatever fields were added before
 * the exception.
 */
package gsdk.impl.compliance.realname

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import org.json.JSONObject

/**
 * 实名认证埋点上报工具类
 * 统一管理4个埋点的上报逻辑
 */
object RealNameReporter {

    // 埋点事件名称
    private const val USER_CHECK_EVENT = "real_name_verify_user_check"
    private const val GAME_CHECK_EVENT = "real_name_verify_game_check"
    private const val SUCCESS_CLIENT_EVENT = "real_name_verify_success_client"
    private const val FAIL_CLIENT_EVENT = "real_name_verify_fail_client"

    // 埋点字段名称
    private const val KEY_STATUS = "status"
    private const val KEY_IS_VERIFIED = "is_verified"
    private const val KEY_SKIP_FLAG = "skip_flag"
    private const val KEY_UI_FLAG = "ui_flag"
    private const val KEY_ERROR_CODE = "error_code"
    private const val KEY_ERROR_MSG = "error_msg"

    /**
     * Lazy lookup on the first report. A null result is cached too, so if the core service is
     * missing at that point, every later report is silently skipped.
     */
    private val coreServiceLazy = lazy { ModuleManager.getService(ICoreInternalService::class.java) }

    private val coreService: ICoreInternalService?
        get() = coreServiceLazy.value

    /**
     * 上报：用户侧检查返回
     * @param status 是否获取成功
     * @param isVerified 实名认证状态
     * @param errorCode 错误码
     * @param errorMsg 返回信息
     */
    fun reportUserCheck(status: Boolean, isVerified: Boolean, errorCode: Int, errorMsg: String?) {
        val data = JSONObject()
        try {
            data.put(KEY_STATUS, if (status) 1 else 0)
            data.put(KEY_IS_VERIFIED, if (isVerified) 1 else 0)
            // The error code is sent as text, so -1 becomes "-1". With org.json's put, a null
            // errorMsg leaves the error_msg key out rather than storing null.
            data.put(KEY_ERROR_CODE, errorCode.toString())
            data.put(KEY_ERROR_MSG, errorMsg)
        } catch (e: Exception) {
            RealNameLog.error(RealNameConstants.TAG, "", e)
        }
        // Sent outside the try, so the event goes out even if building the payload failed partway.
        coreService?.sendLog(USER_CHECK_EVENT, data)
    }

    /**
     * 上报：游戏侧检查返回
     * @param status 是否获取成功
     * @param skipFlag 跳过验证标识
     * @param uiFlag UI类型标识
     */
    fun reportGameCheck(status: Boolean, skipFlag: Int, uiFlag: Int) {
        val data = JSONObject()
        try {
            data.put(KEY_STATUS, if (status) 1 else 0)
            // skip_flag and ui_flag are forwarded unchanged; their ranges are not checked here.
            data.put(KEY_SKIP_FLAG, skipFlag)
            data.put(KEY_UI_FLAG, uiFlag)
        } catch (e: Exception) {
            RealNameLog.error(RealNameConstants.TAG, "", e)
        }
        coreService?.sendLog(GAME_CHECK_EVENT, data)
    }

    /**
     * 上报：客户端验证成功
     * @param uiFlag UI类型标识
     * @param skipFlag 跳过验证标识
     */
    fun reportSuccessClient(uiFlag: Int, skipFlag: Int) {
        val data = JSONObject()
        try {
            // The success event carries only the two flags, with no status or error fields.
            data.put(KEY_UI_FLAG, uiFlag)
            data.put(KEY_SKIP_FLAG, skipFlag)
        } catch (e: Exception) {
            RealNameLog.error(RealNameConstants.TAG, "", e)
        }
        coreService?.sendLog(SUCCESS_CLIENT_EVENT, data)
    }

    /**
     * 上报：客户端验证失败
     * @param uiFlag UI类型标识
     * @param skipFlag 跳过验证标识
     * @param errorCode 错误码
     * @param errorMsg 返回信息
     */
    fun reportFailClient(uiFlag: Int, skipFlag: Int, errorCode: Int, errorMsg: String?) {
        val data = JSONObject()
        try {
            data.put(KEY_UI_FLAG, uiFlag)
            data.put(KEY_SKIP_FLAG, skipFlag)
            data.put(KEY_ERROR_CODE, errorCode.toString())
            data.put(KEY_ERROR_MSG, errorMsg)
        } catch (e: Exception) {
            RealNameLog.error(RealNameConstants.TAG, "", e)
        }
        coreService?.sendLog(FAIL_CLIENT_EVENT, data)
    }

}
