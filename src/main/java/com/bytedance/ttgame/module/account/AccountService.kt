/*
 * Bridges the public account interface to a LoginDelegate, a reflectively loaded channel adapter
 * and other module services found through ModuleManager. Every public override brackets its body
 * with moduleApiMonitor enter and exit records, usually sets login bookkeeping on
 * IGameSdkConfigService, and for login-type calls first secures a device id. For login and
 * switchLogin that check shows a loading view, offers a retry dialog and is guarded by
 * mDidIsLoading; other calls run it silently. Calls that need a session answer with -109800 when
 * isLogin is false. init must run before the rest, and many calls hand their work to executor 3
 * and return before any callback fires.
 */
package com.bytedance.ttgame.module.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.LoginDelegate
import com.bytedance.ttgame.channel.account.AccountLoader
import com.bytedance.ttgame.channel.account.LatestLoginInfoManager
import com.bytedance.ttgame.channel.account.SdkUserInfo
import com.bytedance.ttgame.channel.account.api.LoginApi
import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.channelapi.IChannelAccount
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.log.GLogPathData
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.api.IInitDeviceIdCallbackWithUI
import com.bytedance.ttgame.module.account.api.IInitDeviceIdCallbackWithoutUI
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.toutiao.account.api.IAppLogTransfer
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTCloudGameService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService
import com.bytedance.ttgame.module.compliance.api.cookie.ICookieService
import com.bytedance.ttgame.module.database.api.ConnectInfoData
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.IFusionUserInfoService
import com.bytedance.ttgame.module.database.api.IUserInfoService
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.rocketapi.IRocketApi
import com.bytedance.ttgame.rocketapi.Rocket
import com.bytedance.ttgame.rocketapi.account.AccountCodeResult
import com.bytedance.ttgame.rocketapi.account.AccountInfo
import com.bytedance.ttgame.rocketapi.account.AgeGateResult
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import com.bytedance.ttgame.rocketapi.account.CookieResult
import com.bytedance.ttgame.rocketapi.account.ExtraBindData
import com.bytedance.ttgame.rocketapi.account.ExtraData
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback
import com.bytedance.ttgame.rocketapi.account.IPanelCallback
import com.bytedance.ttgame.rocketapi.account.IQRCodeLoginCallback
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo
import com.bytedance.ttgame.rocketapi.account.LatestUserInfoForCloudGame
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult
import com.bytedance.ttgame.rocketapi.account.RegisterInfo
import com.bytedance.ttgame.rocketapi.account.ReleaseResult
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import com.bytedance.ttgame.rocketapi.account.internal.BindInfo
import com.bytedance.ttgame.rocketapi.callback.GSDKDeviceInfoUpdateCallback
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil
import com.bytedance.ttgame.sdk.module.ui.BaseDialogCancelable
import com.bytedance.ttgame.sdk.module.ui.LoadingDialog
import com.bytedance.ttgame.sdk.module.utils.AntiShakeUtil

import gsdk.impl.account.DEFAULT.DataMigrationManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Holds little login state of its own: mDidIsLoading, the loading view and the delegate and
 * adapter references, while login status itself comes from loginDelegate.isLogin(). Callbacks
 * reach the caller in two ways. Some come directly on the calling thread, such as a local device
 * id or a not-logged-in rejection. Others come later from the device fetch, the delegate or an
 * executor. A caller therefore cannot count on the thread a callback arrives on.
 */
class AccountService : IAccountService {

    /**
     * TAG marks general account logs. TAG_INIT marks the device-id checks in getDeviceIdWithUI,
     * getDeviceIdWithUIReally and getDeviceIdWithoutUI, so the two log streams can be filtered
     * apart.
     */
    companion object {
        const val TAG = "gsdk_account_service"
        const val TAG_INIT = "gsdk_account_init"
    }

    /**
     * Application context saved by init. It is lateinit, so isBsdkChannel, initRealChannelAccount
     * and any other reader throw UninitializedPropertyAccessException if init has not run yet.
     */
    lateinit var app: Context

    /**
     * Receiver of nearly all account work. It stays null until initAccount runs inside init, or
     * until setLoginDelegate supplies one. While it is null, each loginDelegate?. call is skipped
     * without invoking the caller's callback, isLogin reports false, and the three-argument
     * bindUser falls back to -1.
     */
    internal var loginDelegate: LoginDelegate? = null

    /**
     * Assigned in init from IDatabaseService with !!, so init throws if that service is not
     * registered. Reading it before init throws because it is lateinit.
     */
    lateinit var dbService: IDatabaseService

    /**
     * Filled the same way as dbService, from ICloudService in init, and it throws in the same way
     * when that service is missing.
     */
    lateinit var cloudService: ICloudService

    /**
     * Duplicate guard for the UI device-id flow. getDeviceIdWithUI sets it; the two success paths
     * in getDeviceIdWithUIReally and the cancel button of the retry dialog clear it. While the
     * retry dialog is up the flag stays set, and a login or switchLogin that arrives in the
     * meantime is dropped without any callback.
     */
    internal var mDidIsLoading: Boolean = false

    @Volatile
    private var mProgressDialog: LoadingDialog? = null

    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Looked up once, while the instance is constructed. A service registered later is not picked
     * up. When this is null, cloudGameLogin does nothing after the device check, and
     * isCloudRuntime returns false.
     */
    private val mCloudGameMgr: ITTCloudGameService? =
        ModuleManager.getService(ITTCloudGameService::class.java)

    /**
     * Lazy holder for the device-info fetch timeout. AccountInitTimeout() is evaluated on the
     * first getGsdkAccountInitTimeout call, and the same Number is reused afterwards. Kotlin's
     * default lazy mode synchronizes that first evaluation, so concurrent first callers compute it
     * once.
     */
    private val gsdkAccountInitTimeoutDelegate: Lazy<Number> =
        lazy { AccountInitTimeout() }

    /**
     * Channel account adapter. Kotlin runs property initializers and init blocks in declaration
     * order, so this null assignment happens first and the init block below then overwrites it.
     * Moving the init block above this line would reset the loaded adapter to null.
     * setRealChannelAccount can replace it later, but initAccount reads it only when it creates
     * the delegate.
     */
    private var realChannelAccount: IChannelAccount? = null

    /**
     * Loads the adapter by class name through reflection, using its public no-argument
     * constructor. Every failure is caught, printed and leaves realChannelAccount null, which the
     * rest of the class treats as having no channel adapter. The failures include a missing class,
     * a missing constructor, a constructor that throws, and a class that is not an IChannelAccount
     * (a ClassCastException).
     */
    init {
        try {
            val clazz = Class.forName("com.bytedance.ttgame.channel.adapter.ChannelAdapterAccount")
            realChannelAccount = clazz.getConstructor().newInstance() as IChannelAccount
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Converts stored history rows into the public ExtraData form, one entry per input row, in the
     * same order. A null list gives an empty list rather than null, so both getHistoryAccount
     * callbacks receive a list. Fields are copied one by one. sdkOpenId is not set here;
     * getHistoryAccount fills it afterwards.
     */
    private fun dataAdapter(datas: List<UserInfoData>?): List<ExtraData> {
        datas ?: return emptyList()
        val result = ArrayList<ExtraData>()
        for (i in datas.indices) {
            val data = ExtraData()
            data.avatarUrl = datas[i].avatarUrl
            data.eternalAvatar = datas[i].eternalAvatar
            data.userId = datas[i].userId
            data.isBound = datas[i].isBound
            data.loginTime = datas[i].loginTime
            data.ttUserId = datas[i].ttUserId
            data.nickname = datas[i].nickname
            data.encryptedNickname = datas[i].encryptedNickname
            data.hasPwd = datas[i].hasPwd
            data.token = datas[i].token
            data.isVerified = datas[i].isVerified
            data.userType = datas[i].userType
            // Bind data is attached only for rows with at least one connect info. For a row whose
            // connect_infos is null or empty, i18nBindData keeps whatever default ExtraData gives
            // it. Example: a row with two connect infos yields an ExtraData whose i18nBindData
            // holds two ExtraBindData entries, in the same order.
            if (datas[i].connect_infos?.isNotEmpty() == true) {
                data.i18nBindData = getI18nBindInfos(datas[i].connect_infos)
            }

            result.add(data)
        }
        return result
    }

    /**
     * Runs on the UI thread, also for a finishing activity. The reference is cleared whether or
     * not the view was showing, so the next showLoading builds a view for its own activity.
     */
    private fun dismissLoading(activity: Activity) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise. When posted, the view can stay visible for a moment after this method
        // returns, which lets the device-fetch callbacks dismiss from any thread.
        activity.runOnUiThread(Runnable {
            try {
                // Only a showing view is dismissed, so a view that was built but never shown, as
                // when showLoading found the activity finishing, is left alone. Any exception from
                // dismiss is logged and swallowed.
                if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                    mProgressDialog?.dismiss()
                }
            } catch (e: Exception) {
                LoginLogger.e(
                    TAG,
                    "An exception occurred when running dismissLoading function: ${e.message}"
                )
            }
            // Cleared outside the try, so the reference is dropped even when dismiss threw.
            mProgressDialog = null
        })
    }

    /**
     * Maps a device-registration failure to the error handed to the login flows. The outer code is
     * always -105026. errorCode picks the localized message and is kept, together with errorMsg,
     * as the inner code and message. Example: errorCode -902002 with errorMsg "x" gives
     * GSDKError(-105026, the time_out resource text, -902002, "x"). Any code other than -902004 or
     * -902002 gets the generic failure text, and the text is null when ModuleManager has no app
     * context.
     */
    internal fun getDeviceIdError(errorCode: Int, errorMsg: String?): GSDKError {
        return GSDKError(
            -105026,
            when (errorCode) {
                -902004 -> {
                    ModuleManager.getAppContext()
                        ?.getString(R.string.gsdk_account_device_register_not_configured)
                }
                -902002 -> {
                    ModuleManager.getAppContext()
                        ?.getString(R.string.gsdk_account_device_register_time_out)
                }
                else -> {
                    ModuleManager.getAppContext()
                        ?.getString(R.string.gsdk_account_device_register_fail)
                }
            },
            errorCode,
            errorMsg
        )
    }

    /**
     * 该方法用来检测设备did信息
     * 需要UI
     */
    private fun getDeviceIdWithUI(activity: Activity, callback: IInitDeviceIdCallbackWithUI) {

        // Compared with getDeviceIdWithoutUI, this path adds the duplicate guard, and through
        // getDeviceIdWithUIReally it adds the loading view and the retry dialog. The start event
        // and the local and remote checks live in getDeviceIdWithUIReally.
        LoginLogger.d(TAG_INIT, "getDeviceIdWithUI start")

        if (mDidIsLoading) {
            LoginLogger.d(TAG_INIT, "getDeviceIdWithUI is duplicate and blocked")
            return
        }

        // The flag is set before any work starts, so a second tap during a slow fetch hits the
        // check above. Clearing it is left to the success paths of getDeviceIdWithUIReally and to
        // the cancel button of the dialog.
        mDidIsLoading = true

        getDeviceIdWithUIReally(activity, callback)
    }

    /**
     * Runs the device check without reading or setting mDidIsLoading, so the caller is responsible
     * for the guard. With a non-blank local device id it succeeds at once on the calling thread
     * and shows no loading view. Otherwise it shows the loading view and asks Rocket for device
     * info within the init timeout. On success it hides the view and resumes the caller. On
     * failure it offers a retry dialog, whose buttons are handled by RetryDialogClickListener and
     * CancelDialogClickListener.
     */
    internal fun getDeviceIdWithUIReally(
        activity: Activity,
        callback: IInitDeviceIdCallbackWithUI
    ) {
        AppLogEventUtils.sendLoginAccountInitStart()

        // Start of the elapsed-time measurement reported with each success or failure event below.
        // For example, a remote success 350 ms after this line reports 350.
        val startTime = System.currentTimeMillis()

        // A missing ICoreInternalService, or an id that is null, empty or only whitespace, all
        // count as having no local id and lead to the remote fetch.
        val deviceId = ModuleManager.getService(ICoreInternalService::class.java)?.getDeviceId()
        if (!deviceId.isNullOrBlank()) {
            AppLogEventUtils.sendLoginAccountInitSuccess(
                "local",
                System.currentTimeMillis() - startTime
            )
            LoginLogger.d(TAG_INIT, "getDeviceIdWithUI succeed by local")

            // The flag is cleared before callback.onSuccess, so a new login or switchLogin started
            // from within that callback passes the guard.
            mDidIsLoading = false
            callback.onSuccess()
            return
        }

        // The loading view appears only on the remote path, and both fetch outcomes dismiss it as
        // their first step.
        showLoading(activity)

        val deviceCallback = object : GSDKDeviceInfoUpdateCallback {
            // Failure path. It hides the loading view, builds the mapped error and reports it with
            // its elapsed time. It then puts the choice to the user in a BaseDialogCancelable on
            // the same activity, with the mapped error's message as the text. The two listener
            // objects receive this service and the original callback, and the retry listener also
            // receives the activity.
            override fun onFail(errorCode: Int, errorMsg: String?) {
                dismissLoading(activity)
                val error = getDeviceIdError(errorCode, errorMsg)

                AppLogEventUtils.sendLoginAccountInitFail(
                    error,
                    System.currentTimeMillis() - startTime
                )
                LoginLogger.d(TAG_INIT, "getDeviceIdWithUI succeed by failed: $error")

                val cancelable = BaseDialogCancelable(activity, true)
                cancelable.show(
                    error.message,
                    ModuleManager.getAppContext()
                        ?.getString(R.string.gsdk_account_device_register_retry_dialog_btn_ok),
                    ModuleManager.getAppContext()
                        ?.getString(R.string.gsdk_account_device_register_retry_dialog_btn_cancel),
                    RetryDialogClickListener(this@AccountService, activity, callback),
                    CancelDialogClickListener(this@AccountService, callback)
                )
            }

            // This callback does not read did or iid. It only hides the view, reports a "remote"
            // success with the elapsed time, clears the guard and resumes the caller.
            override fun onSuccess(did: String?, iid: String?) {
                dismissLoading(activity)

                AppLogEventUtils.sendLoginAccountInitSuccess(
                    "remote",
                    System.currentTimeMillis() - startTime
                )
                LoginLogger.d(TAG_INIT, "getDeviceIdWithUI succeed by remote")

                mDidIsLoading = false
                callback.onSuccess()
            }
        }

        // The timeout is the lazily computed AccountInitTimeout value converted to Long. Rocket
        // decides which thread runs the two callbacks, and showLoading and dismissLoading route
        // their view work through runOnUiThread whatever thread that is.
        Rocket.getInstance().fetchDeviceInfo(getGsdkAccountInitTimeout(), deviceCallback)
    }

    /**
     * 该方法用来检测设备did信息
     * 不需要UI
     */
    private fun getDeviceIdWithoutUI(callback: IInitDeviceIdCallbackWithoutUI) {

        // Silent device check used by the no-UI login, code-request, password and registration
        // calls. Unlike the UI path it has no duplicate guard, so two overlapping calls each start
        // a remote fetch. It shows no view. The remote outcome is handled by DeviceIdInitCallback,
        // which receives the start time, the caller's callback and this service.
        AppLogEventUtils.sendLoginAccountInitStart()

        LoginLogger.d(TAG_INIT, "getDeviceIdWithoutUI start")

        val startTime = System.currentTimeMillis()

        val deviceId = ModuleManager.getService(ICoreInternalService::class.java)?.getDeviceId()
        if (!deviceId.isNullOrBlank()) {

            AppLogEventUtils.sendLoginAccountInitSuccess(
                "local",
                System.currentTimeMillis() - startTime
            )
            LoginLogger.d(TAG_INIT, "getDeviceIdWithoutUI succeed by local")

            // A local success calls back synchronously. The caller's onSuccess, and with it the
            // delegate call, therefore runs on the thread that invoked this method, inside the
            // public call's monitor enter/exit window.
            callback.onSuccess()
            return
        }

        Rocket.getInstance().fetchDeviceInfo(
            getGsdkAccountInitTimeout(),
            DeviceIdInitCallback(
                startTime,
                callback,
                this
            )
        )
    }

    /**
     * Reads the lazy timeout. The first call computes AccountInitTimeout, and later calls reuse
     * that value. toLong truncates a fractional Number, so 2500.9 becomes 2500.
     */
    private fun getGsdkAccountInitTimeout(): Long {
        return gsdkAccountInitTimeoutDelegate.value.toLong()
    }

    /**
     * Copies each connect info into an ExtraBindData, mapping puid to userId and keeping the input
     * order. Null or empty input gives null, not an empty list. dataAdapter calls it only with a
     * non-empty list.
     */
    private fun getI18nBindInfos(connect_infos: List<ConnectInfoData>?): List<ExtraBindData>? {
        if (connect_infos?.isNotEmpty() != true) return null

        val list = ArrayList<ExtraBindData>()
        for (i in connect_infos.indices) {
            val data = ExtraBindData()
            data.user_type = connect_infos[i].user_type
            data.userId = connect_infos[i].puid
            data.nickname = connect_infos[i].nickname
            data.avatar_url = connect_infos[i].avatar_url

            list.add(data)
        }

        return list
    }

    /**
     * Builds the delegate around whatever realChannelAccount holds at that moment, which may be
     * null. Calling it again replaces the delegate with a fresh instance.
     */
    private fun initAccount() {
        loginDelegate = LoginDelegate(realChannelAccount)
    }

    private fun initRealChannelAccount(callback: IAccountCallback<Int>?) {
        // With no channel adapter the whole call is skipped, and the callback is never invoked.
        // That includes the IMainInternalService lookup and the JSON text in its argument. When
        // the adapter exists, a missing IMainInternalService throws here.
        realChannelAccount?.init(
            app,
            JSONObject(
                ModuleManager.getService(IMainInternalService::class.java)!!.getChannelConfig()
            ).toString()
        ) { code, _ ->
            LoginLogger.d(TAG, "渠道初始化结果: code: $code")
            // Code 0 counts as success and is passed to onSuccess. Any other code goes to onFailed
            // unchanged; for example, code 3 reaches onFailed(3).
            if (code != 0) {
                callback?.onFailed(code)
            } else {
                callback?.onSuccess(code)
            }
        }
    }

    /**
     * Compares the channel op that IRocketApi reports for app with the two listed ids, exactly and
     * case-sensitively; a null or any other id gives false. It throws if IRocketApi is not
     * registered or app is not yet set. It is evaluated afresh on each call, including inside
     * every device-check success callback.
     */
    internal fun isBsdkChannel(): Boolean {
        val channelId = ModuleManager.getService(IRocketApi::class.java)!!.getChannelOp(app)
        return listOf("bsdk", "bsdkintl").contains(channelId)
    }

    /**
     * Runs on the UI thread. The view is reused while it is showing, else built anew. The
     * back key can cancel it, but a touch outside cannot. It is not shown on a finishing activity
     * and is not shown twice.
     */
    private fun showLoading(activity: Activity) {
        // LoadingDialog is created and shown inside the runnable, so the view is built on the UI
        // thread whichever thread called this method.
        activity.runOnUiThread(Runnable {
            try {
                // A view that exists but is not showing is replaced by a new one tied to the
                // current activity. An example is a view left behind when a finishing activity
                // skipped show.
                if (mProgressDialog == null || !mProgressDialog!!.isShowing) {
                    mProgressDialog =
                        LoadingDialog(activity, R.style.loading_material_dialog_style).apply {
                            setCancelable(true)
                            setCanceledOnTouchOutside(false)
                        }
                }
                // On a finishing activity the view is still created and stored but not shown. The
                // next dismissLoading clears it, and the next showLoading replaces it. Any
                // exception from building or showing the view is logged and swallowed.
                if (!activity.isFinishing) {
                    if (mProgressDialog == null || !mProgressDialog!!.isShowing) {
                        mProgressDialog?.show()
                    }
                }
            } catch (e: Exception) {
                LoginLogger.e(
                    TAG,
                    "An exception occurred when running showLoading function: ${e.message}"
                )
            }
        })
    }

    /**
     * Returns the unique id held by IGameSdkConfigService; the app argument is not used. The call
     * throws if that service is missing, and in that case no exit record is written.
     */
    override fun getSdkOpenId(app: Context?): String {
        // The monitor receives the module tag, the interface name, the class name, the method
        // name, the parameter type names and the return type name. Each override repeats this with
        // its own method and signature, and the exit call uses the same arguments as the enter
        // call.
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getSdkOpenId",
            arrayOf("android.content.Context"),
            "java.lang.String"
        )
        val uniqueId: String = ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUniqueId()
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getSdkOpenId",
            arrayOf("android.content.Context"),
            "java.lang.String"
        )
        return uniqueId
    }

    /**
     * Must run before the other methods, and the order of its steps matters. app is stored first
     * because initRealChannelAccount and isBsdkChannel read it. The channel adapter init and the
     * data-storage setup come before EventBus registration and before the delegate is created, so
     * the delegate is built around the adapter as it stands after its own init call.
     */
    override fun init(app: Context) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "init",
            arrayOf("android.content.Context"),
            "void"
        )
        this.app = app

        // No callback is passed, so the channel init result only reaches the log. A nonzero result
        // does not stop the remaining steps of init.
        initRealChannelAccount(null)

        // Only the two listed channel ids get the data-storage setup and migration. The
        // gsdk_data_storage settings come from the cache service, or from an empty JSONObject when
        // that service is missing or returns null. The same object goes to both user-info
        // services, and each service is skipped if it is not registered.
        if (isBsdkChannel()) {
            val dataStorageSettings = ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_data_storage") ?: JSONObject()
            LoginLogger.d("DataMigrationManager", "settings delivery configuration:$dataStorageSettings")
            ModuleManager.getService(IUserInfoService::class.java)?.initDataStorageSettings(app, dataStorageSettings)
            ModuleManager.getService(IFusionUserInfoService::class.java)?.initDataStorageSettings(dataStorageSettings)
            // Migration starts after both user-info services have received their settings, so it
            // begins with the storage configuration already in place.
            DataMigrationManager.startMigrateData(app)
        }

        // The isRegistered check keeps a repeated init from registering the same subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Both lookups use !!, so init stops here with an exception when either service is
        // missing. It then stops before the delegate is created.
        cloudService = ModuleManager.getService(ICloudService::class.java)!!
        dbService = ModuleManager.getService(IDatabaseService::class.java)!!

        // Until this line runs, loginDelegate is null and every delegated call is skipped without
        // a callback.
        initAccount()
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "init",
            arrayOf("android.content.Context"),
            "void"
        )
    }

    /**
     * Only the monitor records run here. No account work happens once the device id is ready, and
     * both arguments are ignored.
     */
    override fun initAfterDidReady(app: Context, did: String) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "initAfterDidReady",
            arrayOf("android.content.Context", "java.lang.String"),
            "void"
        )
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "initAfterDidReady",
            arrayOf("android.content.Context", "java.lang.String"),
            "void"
        )
    }

    /**
     * Like initAfterDidReady, this only writes monitor records, and the activity is ignored.
     */
    override fun initOnHomeActivity(activity: Context?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "initOnHomeActivity",
            arrayOf("android.content.Context"),
            "void"
        )
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "initOnHomeActivity",
            arrayOf("android.content.Context"),
            "void"
        )
    }

    /**
     * Password login with a fixed user type of 100 for the login way. The config flags and the
     * login-call event are set on the calling thread before the device check. On success the bsdk
     * or channel event is sent, and the delegate gets the caller's callback directly. A failed
     * device check is reported as a UserInfoResult carrying the device error.
     */
    override fun accountCodeLogin(
        activity: Activity,
        account: String?,
        password: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "accountCodeLogin",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        // UI flag 0 is set by the no-UI entry points. Flag 1 is set only by the three-argument
        // login and switchLogin.
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("account_password")
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(100))

        // sendLoginCall comes before the device check, so a login that fails for lack of a device
        // id is still counted as called. The bsdk or channel event follows only when the device
        // check succeeds.
        AppLogEventUtils.sendLoginCall()

        getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
            override fun onSuccess() {

                // isBsdkChannel is evaluated when the device check succeeds. That can be on the
                // calling thread (local id) or on Rocket's callback thread (remote fetch).
                if (isBsdkChannel()) {
                    AppLogEventUtils.sendBsdkLoginCall()
                } else {
                    AppLogEventUtils.sendChannelLoginCall()
                }

                loginDelegate?.accountCodeLogin(activity, account, password, callback)
            }

            // The device error is wrapped in a fresh UserInfoResult. The delegate is not called,
            // and the channel event is not sent.
            override fun onFailure(gsdkError: GSDKError) {
                val result = UserInfoResult()
                result.gsdkError = gsdkError
                callback?.onFailed(result)
            }
        })
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "accountCodeLogin",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Same flow as accountCodeLogin, except that the login way comes from the caller's userType
     * and the callback is wrapped in AutoLoginCallback before it reaches the delegate.
     */
    override fun accountLoginWithUserType(
        activity: Activity?,
        userType: Int,
        account: String?,
        password: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "accountLoginWithUserType",
            arrayOf(
                "android.app.Activity",
                "int",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("account_password")
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(userType))

        AppLogEventUtils.sendLoginCall()

        getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
            override fun onFailure(gsdkError: GSDKError) {
                val result = UserInfoResult()
                result.gsdkError = gsdkError
                callback?.onFailed(result)
            }

            override fun onSuccess() {

                if (isBsdkChannel()) {
                    AppLogEventUtils.sendBsdkLoginCall()
                } else {
                    AppLogEventUtils.sendChannelLoginCall()
                }

                // The cast only widens the generic argument to a nullable type. Generics are
                // erased at runtime, so nothing is checked at this point, and the wrapper receives
                // the same callback object.
                @Suppress("UNCHECKED_CAST")
                val loginCallback = AutoLoginCallback(callback as IAccountCallback<UserInfoResult?>?)
                loginDelegate?.accountLoginWithUserType(
                    activity,
                    userType,
                    account,
                    password,
                    loginCallback
                )
            }
        })
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "accountLoginWithUserType",
            arrayOf(
                "android.app.Activity",
                "int",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Delegates to IAgeGateService, with the callback wrapped in AgeGateCallbackWrapper. Because
     * ?. short-circuits the whole call, activity!! is evaluated only when the service exists. A
     * null activity throws in that case. With no service nothing happens, and the callback is not
     * invoked.
     */
    override fun ageGate(activity: Activity?, callback: IAgeGateCallback?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "ageGate",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAgeGateCallback"),
            "void"
        )
        ModuleManager.getService(IAgeGateService::class.java)
            ?.ageGate(activity!!, AgeGateCallbackWrapper(callback))
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "ageGate",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAgeGateCallback"),
            "void"
        )
    }

    /**
     * Bind without UI. The login check rejects only when context is non-null; a null context skips
     * the check and goes to the delegate whatever the login state. The null third argument to
     * authBind is the extra-data slot that bindEmail and phoneBind fill with JSON.
     */
    override fun authBindNoUI(
        context: Activity?,
        type: Int,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "authBindNoUI",
            arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        if (!isLogin() && context != null) {
            val result = UserInfoResult()
            result.gsdkError = GSDKError(
                -109800,
                "please login"
            )
            callback?.onFailed(result)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "authBindNoUI",
                arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
                "void"
            )
            return
        }

        loginDelegate?.authBind(context, type, null, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "authBindNoUI",
            arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * QR-code login sets only the UI flag, with no login type, login way or login-call events. A
     * failed device check goes to authorizeFailed with the raw device error rather than a wrapped
     * result.
     */
    override fun authLoginUsingQRCode(activity: Activity?, callback: IQRCodeLoginCallback?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "authLoginUsingQRCode",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IQRCodeLoginCallback"),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
            override fun onSuccess() {
                loginDelegate?.authLoginUsingQRCode(activity, callback)
            }

            override fun onFailure(gsdkError: GSDKError) {
                callback?.authorizeFailed(gsdkError)
            }
        })
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "authLoginUsingQRCode",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IQRCodeLoginCallback"),
            "void"
        )
    }

    /**
     * Automatic login without UI. Everything, including the config flags, runs on executor 3, so
     * this method returns at once and the callback comes from the executor or a later thread.
     * Unlike autoLoginWithPoorNetwork, it sends no login-call or channel events.
     */
    override fun autoLoginNoUI(callback: IAccountCallback<UserInfoResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "autoLoginNoUI",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        // The executor comes from IMainInternalService. If that service is missing, this line
        // throws on the calling thread before anything is submitted.
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {

            // The flags are set on the executor thread here, so they can change after this method
            // has already returned.
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("auto")

            getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
                override fun onSuccess() {
                    loginDelegate?.autoLoginWithoutUI(callback)
                }

                override fun onFailure(gsdkError: GSDKError) {
                    val result = UserInfoResult()
                    result.gsdkError = gsdkError
                    callback?.onFailed(result)
                }
            })
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "autoLoginNoUI",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Same shape as autoLoginNoUI, but it sends the login-call event on the executor and the bsdk
     * or channel event after device success. A device failure is wrapped in a
     * PeerNetworkUserInfoResult.
     */
    override fun autoLoginWithPoorNetwork(
        activity: Activity?,
        callback: IAccountCallback<PeerNetworkUserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "autoLoginWithPoorNetwork",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {

            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("auto")

            AppLogEventUtils.sendLoginCall()

            getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
                override fun onSuccess() {
                    if (isBsdkChannel()) {
                        AppLogEventUtils.sendBsdkLoginCall()
                    } else {
                        AppLogEventUtils.sendChannelLoginCall()
                    }
                    loginDelegate?.autoLoginWithPoorNetwork(activity, callback)
                }

                override fun onFailure(gsdkError: GSDKError) {
                    val result = PeerNetworkUserInfoResult()
                    result.gsdkError = gsdkError
                    callback?.onFailed(result)
                }
            })
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "autoLoginWithPoorNetwork",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Binds an email to the logged-in account through authBind type 17, with the email fields
     * packed as JSON. A logged-out caller gets -109800, and the JSON is not built.
     */
    override fun bindEmail(
        activity: Activity?,
        email: String?,
        code: String?,
        password: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "bindEmail",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        if (!isLogin()) {
            val result = UserInfoResult()
            result.gsdkError = GSDKError(
                -109800,
                "please login"
            )
            callback?.onFailed(result)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "bindEmail",
                arrayOf(
                    "android.app.Activity",
                    "java.lang.String",
                    "java.lang.String",
                    "java.lang.String",
                    "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
                ),
                "void"
            )
            return
        }

        // Android's JSONObject.put removes the key when the value is null, so a missing argument
        // is left out of the payload rather than sent as null. Example: email "e", code "1234" and
        // password null give {"email":"e","code":"1234"}.
        val jsonObject = JSONObject()
        jsonObject.put("email", email)
        jsonObject.put("code", code)
        jsonObject.put("email_password", password)

        loginDelegate?.authBind(activity, 17, jsonObject.toString(), callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "bindEmail",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Two-argument form. It forwards to the three-argument bindUser with no panel callback and
     * returns that result code. Both forms write monitor records, so one call produces two nested
     * enter/exit pairs.
     */
    override fun bindUser(
        context: Activity?,
        callback: IAccountCallback<UserInfoResult>?
    ): Int {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "bindUser",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "int"
        )
        val bindResult = bindUser(context, callback, null)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "bindUser",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "int"
        )
        return bindResult
    }

    /**
     * Cancels a pending logoff of the logged-in account. The not-logged-in error carries the
     * localized not-logged-in text from resources, which is null when IMainInternalService or its
     * context is missing. The code stays -109800.
     */
    override fun cancelLogoff(callback: IAccountCallback<GSDKError>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "cancelLogoff",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        if (!isLogin()) {
            val context = ModuleManager.getService(IMainInternalService::class.java)?.getAppContext()
            val string = context?.resources?.getString(R.string.gsdk_account_switch_login_toast_not_login)
            val error = GSDKError(
                -109800,
                string
            )
            callback?.onFailed(error)
            LoginLogger.d(TAG, "cancelLogoff -> not login")
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "cancelLogoff",
                arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
                "void"
            )
            return
        }

        loginDelegate?.cancelLogoff(callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "cancelLogoff",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Hands the change to the delegate on executor 3 and returns at once. No login check or device
     * check runs here.
     */
    override fun changeSuccessionCode(
        activity: Activity?,
        successionCode: String?,
        callback: IAccountCallback<SuccessionCodeResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "changeSuccessionCode",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3)
            .submit {
                loginDelegate?.changeSuccessionCode(activity, successionCode, callback)
            }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "changeSuccessionCode",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }


    /**
     * After the device check, the request goes to the cloud-game service rather than to
     * loginDelegate. When that service was not found at construction, a successful device check
     * ends with no callback.
     */
    override fun cloudGameLogin(activity: Activity?, callback: IAccountCallback<UserInfoResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "cloudGameLogin",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
            override fun onSuccess() {
                mCloudGameMgr?.cloudGameLogin(activity, callback)
            }

            override fun onFailure(gsdkError: GSDKError) {
                val result = UserInfoResult()
                result.gsdkError = gsdkError
                callback?.onFailed(result)
            }
        })
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "cloudGameLogin",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }


    /**
     * Direct delegation, with no login check, no device check and no config flags.
     */
    override fun connectAccount(
        activity: Activity?,
        authType: Int,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "connectAccount",
            arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        loginDelegate?.connectAccount(activity, authType, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "connectAccount",
            arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Creates an account code for the logged-in user. A logged-out caller gets an
     * AccountCodeResult wrapping the -109800 error through ICallback.onFailed.
     */
    override fun createAccountCode(
        account: String?,
        password: String?,
        callback: ICallback<AccountCodeResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "createAccountCode",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.framework.module.callback.ICallback"
            ),
            "void"
        )
        if (!isLogin()) {
            val error = GSDKError(
                -109800,
                "please login"
            )
            callback?.onFailed(AccountCodeResult(error))
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "createAccountCode",
                arrayOf(
                    "java.lang.String",
                    "java.lang.String",
                    "com.bytedance.ttgame.framework.module.callback.ICallback"
                ),
                "void"
            )
            return
        }

        loginDelegate?.createAccountCode(account, password, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "createAccountCode",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.framework.module.callback.ICallback"
            ),
            "void"
        )
    }

    /**
     * Runs on executor 3 with no login or device check, like changeSuccessionCode and
     * querySuccessionCode.
     */
    override fun createSuccessionCode(
        successionCode: String?,
        callback: IAccountCallback<SuccessionCodeResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "createSuccessionCode",
            arrayOf("java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3)
            .submit {
                loginDelegate?.createSuccessionCode(successionCode, callback)
            }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "createSuccessionCode",
            arrayOf("java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Visitor creation does not wait for a device check. The flags, both login events and the
     * delegate call all run at once on the calling thread. The login way uses user type 1, the
     * same value multiVisitorLogin uses.
     */
    override fun createVisitor(
        context: Activity?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "createVisitor",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("home")
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(
            LoginPlatformUtil.getPlatformNameByUserType(1)
        )

        AppLogEventUtils.sendLoginCall()

        // The bsdk or channel event is sent right away, since there is no device check to wait
        // for.
        if (isBsdkChannel()) {
            AppLogEventUtils.sendBsdkLoginCall()
        } else {
            AppLogEventUtils.sendChannelLoginCall()
        }

        loginDelegate?.createVisitor(context, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "createVisitor",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Runs on executor 3. The inner ICallback relays the Boolean to the caller's IAccountCallback
     * unchanged, null included, on whatever thread the delegate answers.
     */
    override fun deleteHistoryAccount(userId: Long, callback: IAccountCallback<Boolean>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "deleteHistoryAccount",
            arrayOf("long", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3)
            .submit {
                loginDelegate?.deleteHistoryAccount(
                    userId,
                    object : ICallback<Boolean?> {
                        override fun onSuccess(t: Boolean?) {
                            callback?.onSuccess(t)
                        }

                        override fun onFailed(t: Boolean?) {
                            callback?.onFailed(t)
                        }
                    }
                )
            }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "deleteHistoryAccount",
            arrayOf("long", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Picks UserInfoContext only when the adapter exists and reports isTTSdkAccount as true; no
     * adapter or a false value gives EmptyUserInfoContext. isBsdkAccount treats a missing adapter
     * the other way, as true.
     */
    override fun fetchBsdkUserInfoContext(): BsdkUserInfoContext {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "fetchBsdkUserInfoContext",
            arrayOf(),
            "com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext"
        )
        val userInfoContext: BsdkUserInfoContext = when {
            realChannelAccount?.isTTSdkAccount == true -> {
                UserInfoContext()
            }
            else -> {
                EmptyUserInfoContext()
            }
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "fetchBsdkUserInfoContext",
            arrayOf(),
            "com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext"
        )
        return userInfoContext
    }

    /**
     * Forced rebind by type and force value, passed straight through. Unlike authBindNoUI, there
     * is no login check here.
     */
    override fun forceRebindNoUI(
        context: Activity?,
        type: Int,
        force: Int,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "forceRebindNoUI",
            arrayOf(
                "android.app.Activity",
                "int",
                "int",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        loginDelegate?.forceRebindNoUI(context, type, force, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "forceRebindNoUI",
            arrayOf(
                "android.app.Activity",
                "int",
                "int",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Passes the action straight to the channel adapter. Without an adapter, the action is dropped
     * silently.
     */
    override fun generalAction(action: JSONObject?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "generalAction",
            arrayOf("org.json.JSONObject"),
            "void"
        )
        realChannelAccount?.generalAction(action)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "generalAction",
            arrayOf("org.json.JSONObject"),
            "void"
        )
    }

    /**
     * A logged-out caller gets an AccountInfo whose three string fields are empty and whose
     * boolean is false, carrying the -109800 error. A logged-in caller is answered by the
     * delegate.
     */
    override fun getAccountInfo(callback: IAccountCallback<AccountInfo>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getAccountInfo",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        if (!isLogin()) {
            val r = AccountInfo(
                "",
                "",
                "",
                false,
                GSDKError(
                    -109800,
                    "please login"
                )
            )

            callback?.onFailed(r)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "getAccountInfo",
                arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
                "void"
            )
            return
        }

        loginDelegate?.getAccountInfo(callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getAccountInfo",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * EmailCodeCallback receives the caller's callback, this service and all the arguments, and it
     * is handed to getDeviceIdWithoutUI as its callback. What follows a successful or failed
     * device check is up to that object. No login check runs first.
     */
    override fun getEmailCode(
        activity: Activity?,
        email: String?,
        emailType: Int,
        iCallback: IAccountCallback<GSDKError>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getEmailCode",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "int",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        getDeviceIdWithoutUI(
            EmailCodeCallback(
                iCallback,
                this,
                activity,
                email,
                emailType
            )
        )
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getEmailCode",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "int",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Listing the history crosses three threads. The delegate call runs on executor 3 of
     * IMainInternalService, the sdk open id merge on executor 1 of ICoreInternalService, and the
     * caller's onSuccess on executor 3 of ICoreInternalService. The failure path answers directly
     * from the delegate's thread with the adapted list.
     */
    override fun getHistoryAccount(callback: IAccountCallback<List<ExtraData>>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getHistoryAccount",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {
            loginDelegate?.getHistoryAccounts(object: ICallback<List<UserInfoData>?> {
                override fun onSuccess(t: List<UserInfoData>?) {
                    // The rows are converted on the delegate's callback thread, before the move to
                    // executor 1.
                    val list = dataAdapter(t)
                    // If ICoreInternalService or its executor is missing, execute is skipped and
                    // onSuccess is not called at all.
                    val executor = ModuleManager.getService(ICoreInternalService::class.java)?.getExecutor(1)
                    executor?.execute {
                        // attach the sdk open id stored for each channel user id
                        val fusionUserInfoDao = ModuleManager.getService(IDatabaseService::class.java)?.getFusionUserInfoDao()
                        val userInfoList = fusionUserInfoDao?.getAllFusionUserInfo()
                        val userInfoMap = hashMapOf<String?, String?>()
                        // Builds a map from channel user id to sdk open id. When two rows share a
                        // channel user id, the later row wins. A missing DAO or an empty table
                        // leaves the map empty, and the list passes through unchanged.
                        if (userInfoList != null && userInfoList.isNotEmpty()) {
                            userInfoList.forEach {
                                userInfoMap[it.channelUserId] = it.sdkOpenId
                            }
                        }
                        // Matching compares the ExtraData userId, as a string, with the stored
                        // channel user id; for example, userId 123 matches the key "123". Entries
                        // with no match keep their existing sdkOpenId.
                        list.forEach {
                            if (userInfoMap.containsKey(it.userId.toString())) {
                                val sdkOpenId = userInfoMap[it.userId.toString()]
                                // A stored null open id gives 0. A non-numeric string makes toLong
                                // throw NumberFormatException inside the executor task, and
                                // onSuccess is then not reached.
                                val openId = sdkOpenId?.toLong() ?: 0L
                                it.sdkOpenId = openId
                            }
                        }
                        // Posting to executor 3 delivers the result on a different thread from the
                        // executor 1 thread that did the database work.
                        ModuleManager.getService(ICoreInternalService::class.java)?.getExecutor(3)?.execute {
                            callback?.onSuccess(list)
                        }
                    }
                }

                override fun onFailed(t: List<UserInfoData>?) {
                    callback?.onFailed(dataAdapter(t))
                }
            })
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getHistoryAccount",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Reads the latest user info through AccountLoader. The activity is ignored and there is no
     * login check, so the answer depends only on what AccountLoader has stored.
     */
    override fun getLatestUserInfo(activity: Activity?, callback: ILoginInfoCallback?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getLatestUserInfo",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback"),
            "void"
        )
        AccountLoader.getLatestUserInfo(callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getLatestUserInfo",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback"),
            "void"
        )
    }

    override fun getLatestUserInfoForCloudGame(
        targetDeviceId: String?,
        callback: IAccountCallback<LatestUserInfoForCloudGame>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getLatestUserInfoForCloudGame",
            arrayOf("java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        // The request-call event is sent before the login check, so rejected calls are counted as
        // well.
        AppLogEventUtils.sendLoginCloudInfoRequestCall()
        if (!isLogin()) {
            // Inside apply, gsdkError is set before the fail event, so the event reports the same
            // -109800 error that the callback receives.
            callback?.onFailed(LatestUserInfoForCloudGame().apply {
                gsdkError = GSDKError(
                    -109800,
                    "please login"
                )
                AppLogEventUtils.sendLoginCloudInfoRequestFail(gsdkError)
            })
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "getLatestUserInfoForCloudGame",
                arrayOf("java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
                "void"
            )
            return
        }

        // The unchecked cast only changes the erased generic type. CloudGameUserInfoCallback wraps
        // the same callback object.
        loginDelegate?.getLatestUserInfoForCloudGame(
            targetDeviceId,
            @Suppress("UNCHECKED_CAST")
            CloudGameUserInfoCallback(callback as IAccountCallback<LatestUserInfoForCloudGame?>?)
        )
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getLatestUserInfoForCloudGame",
            arrayOf("java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Synchronous snapshot that is never null. Being logged out according to
     * LatestLoginInfoManager, or logged in with no stored info, both give a fresh, empty
     * LatestUserInfo. The log line calls isLogin, which asks the delegate and writes its own
     * monitor records, so the two login views can disagree in the log.
     */
    override fun getLatestUserInfoSync(): LatestUserInfo {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getLatestUserInfoSync",
            arrayOf(),
            "com.bytedance.ttgame.rocketapi.account.LatestUserInfo"
        )
        val result: LatestUserInfo = if (!LatestLoginInfoManager.getGsdkAccountIsLogin()) {
            LatestUserInfo()
        } else {
            LatestLoginInfoManager.getLatestUserInfo()
                ?: LatestUserInfo()
        }

        LoginLogger.d(TAG, "getLatestUserInfoSync -> isLogin:${isLogin()} result: $result")
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getLatestUserInfoSync",
            arrayOf(),
            "com.bytedance.ttgame.rocketapi.account.LatestUserInfo"
        )
        return result
    }

    /**
     * Plain accessor for the delegate, which is null before init unless setLoginDelegate was
     * called.
     */
    fun getLoginDelegate(): LoginDelegate? {
        return loginDelegate
    }

    fun getRealChannelAccount(): IChannelAccount? {
        return realChannelAccount
    }

    fun setLoginDelegate(loginDelegate: LoginDelegate?) {
        this.loginDelegate = loginDelegate
    }

    /**
     * This does not create a new LoginDelegate. The existing delegate keeps whatever adapter it
     * was given when it was built.
     */
    fun setRealChannelAccount(realChannelAccount: IChannelAccount?) {
        this.realChannelAccount = realChannelAccount
    }

    /**
     * Same pattern as getEmailCode, with SmsCodeCallback carrying the mobile number and type. The
     * caller's callback is an ICallback rather than an IAccountCallback.
     */
    override fun getSMSCode(
        activity: Activity?,
        mobile: String?,
        type: Int,
        iCallback: ICallback<GSDKError>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getSMSCode",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "int",
                "com.bytedance.ttgame.framework.module.callback.ICallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        getDeviceIdWithoutUI(
            SmsCodeCallback(
                iCallback,
                this,
                activity,
                mobile,
                type
            )
        )
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "getSMSCode",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "int",
                "com.bytedance.ttgame.framework.module.callback.ICallback"
            ),
            "void"
        )
    }

    /**
     * Direct delegation, with no device check and no login check.
     */
    override fun isAccountRegistered(
        userType: Int,
        account: String?,
        callback: IAccountCallback<RegisterInfo>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isAccountRegistered",
            arrayOf("int", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        loginDelegate?.isAccountRegistered(userType, account, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isAccountRegistered",
            arrayOf("int", "java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Returns true when no channel adapter was loaded; otherwise the adapter's isTTSdkAccount
     * decides.
     */
    override fun isBsdkAccount(): Boolean {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isBsdkAccount",
            arrayOf(),
            "boolean"
        )
        val bsdkAccount = realChannelAccount?.isTTSdkAccount ?: true
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isBsdkAccount",
            arrayOf(),
            "boolean"
        )
        return bsdkAccount
    }

    /**
     * Returns true when IPayService is missing; otherwise the pay service decides.
     */
    override fun isBsdkPay(): Boolean {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isBsdkPay",
            arrayOf(),
            "boolean"
        )
        val bsdkPay = ModuleManager.getService(IPayService::class.java)?.isBsdkPay() ?: true
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isBsdkPay",
            arrayOf(),
            "boolean"
        )
        return bsdkPay
    }

    /**
     * Returns false when no delegate exists yet. login combines this with isBsdkChannel to decide
     * whether to look for a login already in progress.
     */
    override fun isCanAutoLoginNoUI(): Boolean {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isCanAutoLoginNoUI",
            arrayOf(),
            "boolean"
        )
        val canAutoLogin = loginDelegate?.isAutoLogin() ?: false
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isCanAutoLoginNoUI",
            arrayOf(),
            "boolean"
        )
        return canAutoLogin
    }

    /**
     * Returns false when the cloud-game service was not found at construction.
     */
    override fun isCloudRuntime(): Boolean {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isCloudRuntime",
            arrayOf(),
            "boolean"
        )
        val cloudRuntime = mCloudGameMgr?.isCloudRuntime() ?: false
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isCloudRuntime",
            arrayOf(),
            "boolean"
        )
        return cloudRuntime
    }

    /**
     * Login state as the delegate sees it, and false before init. Most session-bound methods here
     * call this first, and each call writes its own monitor records nested inside the caller's.
     */
    override fun isLogin(): Boolean {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isLogin",
            arrayOf(),
            "boolean"
        )
        val login = loginDelegate?.isLogin() ?: false
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "isLogin",
            arrayOf(),
            "boolean"
        )
        return login
    }

    /**
     * Judges the age gate through IAgeGateService, with AgeGateCallback adapting the result. With
     * no service, the callback is not invoked.
     */
    override fun judgeAgeGate(callback: IAccountCallback<AgeGateResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "judgeAgeGate",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IAgeGateService::class.java)
            ?.judgeAgeGate(AgeGateCallback(callback))
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "judgeAgeGate",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Logs back into the last account, entirely on executor 3. It sets the UI flag but no login
     * type or login way, so those keep whatever an earlier call set.
     */
    override fun lastAccountLogin(callback: IAccountCallback<UserInfoResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "lastAccountLogin",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {

            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

            AppLogEventUtils.sendLoginCall()

            getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
                override fun onSuccess() {
                    if (isBsdkChannel()) {
                        AppLogEventUtils.sendBsdkLoginCall()
                    } else {
                        AppLogEventUtils.sendChannelLoginCall()
                    }
                    loginDelegate?.lastAccountLogin(callback)
                }

                override fun onFailure(gsdkError: GSDKError) {
                    val result = UserInfoResult()
                    result.gsdkError = gsdkError
                    callback?.onFailed(result)
                }
            })
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "lastAccountLogin",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Two-argument login. It forwards with no panel callback, and as with bindUser this produces
     * nested monitor records.
     */
    override fun login(context: Activity?, callback: IAccountCallback<UserInfoResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "login",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        login(context, callback, null)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "login",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Login by user type without UI: login type "home" and the login way from userType. The
     * caller's callback goes to loginWithoutUI unwrapped.
     */
    override fun loginNoUI(activity: Activity?, userType: Int, callback: IAccountCallback<UserInfoResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "loginNoUI",
            arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("home")
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(userType))

        AppLogEventUtils.sendLoginCall()

        getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
            override fun onSuccess() {

                if (isBsdkChannel()) {
                    AppLogEventUtils.sendBsdkLoginCall()
                } else {
                    AppLogEventUtils.sendChannelLoginCall()
                }

                loginDelegate?.loginWithoutUI(activity, userType, callback)
            }

            override fun onFailure(gsdkError: GSDKError) {
                val result = UserInfoResult()
                result.gsdkError = gsdkError
                callback?.onFailed(result)
            }
        })
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "loginNoUI",
            arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Runs entirely on executor 3, with login type "home" and user type 99 for the login way.
     * Otherwise it follows the same device-check and event pattern as loginNoUI.
     */
    override fun loginNoUIWithSuccessionCode(
        activity: Activity?,
        successionCodeInfo: SuccessionCodeInfo?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "loginNoUIWithSuccessionCode",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {

            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("home")
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(99))

            AppLogEventUtils.sendLoginCall()

            getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
                override fun onSuccess() {
                    if (isBsdkChannel()) {
                        AppLogEventUtils.sendBsdkLoginCall()
                    } else {
                        AppLogEventUtils.sendChannelLoginCall()
                    }
                    loginDelegate?.loginNoUIWithSuccessionCode(activity, successionCodeInfo, callback)
                }

                override fun onFailure(gsdkError: GSDKError) {
                    val result = UserInfoResult()
                    result.gsdkError = gsdkError
                    callback?.onFailed(result)
                }
            })
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "loginNoUIWithSuccessionCode",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * The config flags and the login-call event are set on the calling thread; only the device
     * check and the delegate call move to executor 3. The login type is "cloud". A device failure
     * goes straight to the caller's callback without the adapter.
     */
    override fun loginWithToken(
        activity: Activity?,
        loginType: Int,
        token: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "loginWithToken",
            arrayOf(
                "android.app.Activity",
                "int",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("cloud")
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(loginType))

        AppLogEventUtils.sendLoginCall()

        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {
            getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
                override fun onSuccess() {
                    if (isBsdkChannel()) {
                        AppLogEventUtils.sendBsdkLoginCall()
                    } else {
                        AppLogEventUtils.sendChannelLoginCall()
                    }
                    // The caller's callback is wrapped in UserInfoCallbackAdapter before it reaches the
                    // delegate.
                    loginDelegate?.loginWithToken(activity, loginType, token, UserInfoCallbackAdapter(callback))
                }

                override fun onFailure(gsdkError: GSDKError) {
                    val result = UserInfoResult()
                    result.gsdkError = gsdkError
                    callback?.onFailed(result)
                }
            })
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "loginWithToken",
            arrayOf(
                "android.app.Activity",
                "int",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * A logged-out caller gets onSuccess with GSDKError(0, "success"), and no request is made.
     * Otherwise a new AccountLoader logs out with the channel parameter. The adapter's afterLogout
     * starts right after, without waiting for the logout result, and its own result is ignored.
     */
    override fun logout(context: Context?, callback: IAccountCallback<UserInfoResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "logout",
            arrayOf("android.content.Context", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        if (!isLogin()) {
            val result = UserInfoResult()
            result.gsdkError = GSDKError(0, "success")
            callback?.onSuccess(result)
            LoginLogger.d(TAG, "logout -> not login")
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "logout",
                arrayOf("android.content.Context", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
                "void"
            )
            return
        }

        val accountLoader = AccountLoader()
        val params = HashMap<String, Any>()
        // channel_id is added only when IMainInternalService has an sdk config, and its value is
        // that config's channel op. With no config, params stays empty. A missing
        // IMainInternalService makes this line throw.
        if (ModuleManager.getService(IMainInternalService::class.java)!!.getSdkConfig() != null) {
            val channelId: String =
                if (ModuleManager.getService(IMainInternalService::class.java)!!.getSdkConfig() != null) {
                    ModuleManager.getService(IMainInternalService::class.java)!!.getSdkConfig().getChannelOp()
                } else {
                    "bsdkintl"
                }
            params["channel_id"] = channelId
        }
        accountLoader.logout(context, params, callback)
        // The empty lambda discards afterLogout's result. The call runs whether or not the
        // AccountLoader logout later succeeds.
        realChannelAccount?.afterLogout(context) { _, _ -> }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "logout",
            arrayOf("android.content.Context", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Modifies the account code of the logged-in user. A logged-out caller receives the bare
     * -109800 GSDKError.
     */
    override fun modifyAccountCode(
        account: String?,
        password: String?,
        callback: IAccountCallback<GSDKError>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyAccountCode",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        if (!isLogin()) {
            callback?.onFailed(GSDKError(-109800, "please login"))
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "modifyAccountCode",
                arrayOf(
                    "java.lang.String",
                    "java.lang.String",
                    "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
                ),
                "void"
            )
            return
        }

        loginDelegate?.modifyAccountCode(account, password, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyAccountCode",
            arrayOf(
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Uses the same login gate as createAccountCode and answers a logged-out caller with an
     * AccountCodeResult through ICallback. Unlike most calls here, it does not touch the UI flag.
     */
    override fun modifyAccountPassword(
        activity: Activity,
        oldAccountPassword: String?,
        newAccountPassword: String?,
        callback: ICallback<AccountCodeResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyAccountPassword",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.framework.module.callback.ICallback"
            ),
            "void"
        )
        if (!isLogin()) {
            val error = GSDKError(
                -109800,
                "please login"
            )
            callback?.onFailed(AccountCodeResult(error))
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "modifyAccountPassword",
                arrayOf(
                    "android.app.Activity",
                    "java.lang.String",
                    "java.lang.String",
                    "com.bytedance.ttgame.framework.module.callback.ICallback"
                ),
                "void"
            )
            return
        }

        loginDelegate?.modifyAccountPassword(activity, oldAccountPassword, newAccountPassword, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyAccountPassword",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.framework.module.callback.ICallback"
            ),
            "void"
        )
    }

    /**
     * Forwards the status to IAgeGateService; without that service nothing happens.
     */
    override fun modifyAgeGateStatus(status: Boolean) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyAgeGateStatus",
            arrayOf("boolean"),
            "void"
        )
        ModuleManager.getService(IAgeGateService::class.java)?.modifyAgeGateStatus(status)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyAgeGateStatus",
            arrayOf("boolean"),
            "void"
        )
    }

    /**
     * The interface use is reported with the requested status before the change, so the statistic
     * is sent even when ICookieService is missing. A missing IMainInternalService throws before
     * the cookie call.
     */
    override fun modifyCookieSwitchStatus(status: Boolean, result: ICallback<CookieResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyCookieSwitchStatus",
            arrayOf("boolean", "com.bytedance.ttgame.framework.module.callback.ICallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!
            .sendItfStatistics("modifyCookieSwitchStatusInterface", mapOf("status" to status))

        ModuleManager.getService(ICookieService::class.java)
            ?.modifyCookieSwitchStatus(status, CookieResultCallback(result))
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyCookieSwitchStatus",
            arrayOf("boolean", "com.bytedance.ttgame.framework.module.callback.ICallback"),
            "void"
        )
    }

    /**
     * Changes a password by user type after a silent device check, with no login check. A device
     * failure reaches onFailed as the bare GSDKError, matching the callback's type.
     */
    override fun modifyPasswordWithUserType(
        userType: Int,
        account: String?,
        code: String?,
        password: String?,
        callback: IAccountCallback<GSDKError>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyPasswordWithUserType",
            arrayOf(
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
            override fun onSuccess() {
                loginDelegate?.modifyPasswordWithUserType(
                    userType,
                    account,
                    code,
                    password,
                    callback
                )
            }

            override fun onFailure(gsdkError: GSDKError) {
                callback?.onFailed(gsdkError)
            }
        })
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "modifyPasswordWithUserType",
            arrayOf(
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Forwards activity results only to the channel adapter; the delegate is not involved.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "onActivityResult",
            arrayOf("int", "int", "android.content.Intent"),
            "void"
        )
        realChannelAccount?.onActivityResult(requestCode, resultCode, data)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "onActivityResult",
            arrayOf("int", "int", "android.content.Intent"),
            "void"
        )
    }

    /**
     * EventBus subscriber, active once init has registered this object; with the default thread
     * mode it runs on the posting thread. Code 0 goes to onSuccess and any other code to onFailed
     * of the delegate's openActivateCodePanelCallback. If the delegate or that callback is null,
     * the event is dropped.
     */
    @Subscribe
    fun onEvent(sdkUserInfo: SdkUserInfo) {
        if (sdkUserInfo.code == 0) {
            loginDelegate?.openActivateCodePanelCallback?.onSuccess(sdkUserInfo)
        } else {
            loginDelegate?.openActivateCodePanelCallback?.onFailed(sdkUserInfo)
        }
    }

    /**
     * Binds a phone through authBind type 2 after the login check. The JSON carries mobile and
     * code, and null values are left out, as in bindEmail.
     */
    override fun phoneBind(
        activity: Activity?,
        mobile: String?,
        code: String?,
        iCallback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "phoneBind",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
        if (!isLogin()) {
            val result = UserInfoResult()
            result.gsdkError = GSDKError(
                -109800,
                "please login"
            )
            iCallback?.onFailed(result)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "phoneBind",
                arrayOf(
                    "android.app.Activity",
                    "java.lang.String",
                    "java.lang.String",
                    "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
                ),
                "void"
            )
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("mobile", mobile)
        jsonObject.put("code", code)
        loginDelegate?.authBind(activity, 2, jsonObject.toString(), iCallback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "phoneBind",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Verification-code login: login type "verification_code" and user type 2 for the login way.
     * The usual device check and channel event come before the delegate call.
     */
    override fun phoneLogin(
        activity: Activity?,
        mobile: String?,
        code: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "phoneLogin",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("verification_code")
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(
            LoginPlatformUtil.getPlatformNameByUserType(
                2
            )
        )

        AppLogEventUtils.sendLoginCall()

        getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
            override fun onSuccess() {

                if (isBsdkChannel()) {
                    AppLogEventUtils.sendBsdkLoginCall()
                } else {
                    AppLogEventUtils.sendChannelLoginCall()
                }

                loginDelegate?.phoneLogin(activity, mobile, code, callback)
            }

            override fun onFailure(gsdkError: GSDKError) {
                val result = UserInfoResult()
                result.gsdkError = gsdkError
                callback?.onFailed(result)
            }
        })
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "phoneLogin",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Returns false when IAgeGateService is missing.
     */
    override fun queryAgeGateStatus(): Boolean {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "queryAgeGateStatus",
            arrayOf(),
            "boolean"
        )
        val status = ModuleManager.getService(IAgeGateService::class.java)?.queryAgeGateStatus() ?: false
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "queryAgeGateStatus",
            arrayOf(),
            "boolean"
        )
        return status
    }

    /**
     * Works like modifyCookieSwitchStatus: the statistic is sent first with null parameters, then
     * the cookie service answers through CookieResultCallback.
     */
    override fun queryCookieSwitchStatus(result: ICallback<CookieResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "queryCookieSwitchStatus",
            arrayOf("com.bytedance.ttgame.framework.module.callback.ICallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!
            .sendItfStatistics("queryCookieSwitchStatusInterface", null)

        ModuleManager.getService(ICookieService::class.java)
            ?.queryCookieSwitchStatus(CookieResultCallback(result))
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "queryCookieSwitchStatus",
            arrayOf("com.bytedance.ttgame.framework.module.callback.ICallback"),
            "void"
        )
    }

    /**
     * Looks up the sdk open id for a user id with a direct network request. The login gate comes
     * first. Then a LoginApi is created from the account retrofit and one of two endpoints is
     * chosen, each given the flag true, the current access token and userId. enqueue returns at
     * once, and SdkOpenIdResponseCallback handles the reply.
     */
    override fun querySdkOpenIdWithUserId(
        userId: Long,
        callback: QuerySdkOpenIdCallback?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "querySdkOpenIdWithUserId",
            arrayOf("long", "com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback"),
            "void"
        )
        if (!isLogin()) {
            val gsdkError = GSDKError(
                -109800,
                "please login"
            )
            callback?.onFailed(gsdkError)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "querySdkOpenIdWithUserId",
                arrayOf("long", "com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback"),
                "void"
            )
            return
        }

        // A new LoginApi object is created on each call. Both IRetrofitService and
        // IGameSdkConfigService are required, and !! throws when either is missing.
        ModuleManager.getService(IRetrofitService::class.java)!!.createAccountGsdkRetrofit()
            .create(LoginApi::class.java).apply {
                (if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost()) {
                    // Used when the retrofit service reports that the account privatization host
                    // applies. The arguments are the same as in the other branch.
                    querySdkOpenIdByUserIdPrivatization(
                        true,
                        ModuleManager.getService(IGameSdkConfigService::class.java)!!.getAccessToken(),
                        userId
                    )
                } else {
                    querySdkOpenIdByUserId(
                        true,
                        ModuleManager.getService(IGameSdkConfigService::class.java)!!.getAccessToken(),
                        userId
                    )
                })
                    .enqueue(SdkOpenIdResponseCallback(callback))
            }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "querySdkOpenIdWithUserId",
            arrayOf("long", "com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback"),
            "void"
        )
    }

    /**
     * Queries the succession code on executor 3, with no login or device check.
     */
    override fun querySuccessionCode(callback: IAccountCallback<SuccessionCodeResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "querySuccessionCode",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3)
            .submit {
                loginDelegate?.querySuccessionCode(callback)
            }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "querySuccessionCode",
            arrayOf("com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Registers an account by user type after a silent device check. A device failure reaches
     * onFailed as the bare GSDKError.
     */
    override fun registerAccountWithUserType(
        activity: Activity?,
        userType: Int,
        account: String?,
        password: String?,
        code: String?,
        callback: IAccountCallback<GSDKError>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "registerAccountWithUserType",
            arrayOf(
                "android.app.Activity",
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
            override fun onSuccess() {
                loginDelegate?.registerAccountWithUserType(
                    activity,
                    userType,
                    account,
                    password,
                    code,
                    callback
                )
            }

            override fun onFailure(gsdkError: GSDKError) {
                callback?.onFailed(gsdkError)
            }
        })
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "registerAccountWithUserType",
            arrayOf(
                "android.app.Activity",
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Registers a listener on the channel adapter that maps code 0 to onSuccess and any other code
     * to onFailed, passing data unchanged. Without an adapter, nothing is registered and the
     * caller's callback is not used.
     */
    override fun registerGeneralCallback(callback: ICallback<JSONObject>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "registerGeneralCallback",
            arrayOf("com.bytedance.ttgame.framework.module.callback.ICallback"),
            "void"
        )
        realChannelAccount?.registerGeneralCallback { code, data ->
            if (code == 0) {
                callback?.onSuccess(data)
            } else {
                callback?.onFailed(data)
            }
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "registerGeneralCallback",
            arrayOf("com.bytedance.ttgame.framework.module.callback.ICallback"),
            "void"
        )
    }

    /**
     * Direct delegation. The callback is non-null by type but is not used when there is no
     * delegate.
     */
    override fun releaseGuest(iCallback: ICallback<ReleaseResult>) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "releaseGuest",
            arrayOf("com.bytedance.ttgame.framework.module.callback.ICallback"),
            "void"
        )
        loginDelegate?.releaseGuest(iCallback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "releaseGuest",
            arrayOf("com.bytedance.ttgame.framework.module.callback.ICallback"),
            "void"
        )
    }

    /**
     * Passes the flag unchanged to the delegate.
     */
    override fun setupFacebookAutoEnabled(autoEnabled: Boolean) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "setupFacebookAutoEnabled",
            arrayOf("boolean"),
            "void"
        )
        loginDelegate?.setupFacebookAutoEnabled(autoEnabled)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "setupFacebookAutoEnabled",
            arrayOf("boolean"),
            "void"
        )
    }

    /**
     * Switches to a stored account on executor 3, with login type "history". The ISwitchCallback
     * is adapted into an IAccountCallback that relays each result unchanged.
     */
    override fun switchAccountNoUI(userId: Long, callback: ISwitchCallback<UserInfoResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "switchAccountNoUI",
            arrayOf("long", "com.bytedance.ttgame.rocketapi.account.ISwitchCallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {

            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginType("history")

            val switchCallback = object : IAccountCallback<UserInfoResult> {
                override fun onSuccess(t: UserInfoResult?) {
                    callback!!.onSuccess(t)
                }

                override fun onFailed(t: UserInfoResult?) {
                    callback!!.onFailed(t)
                }
            }
            // Without a delegate, nothing answers the caller.
            loginDelegate?.switchAccount(userId, switchCallback)
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "switchAccountNoUI",
            arrayOf("long", "com.bytedance.ttgame.rocketapi.account.ISwitchCallback"),
            "void"
        )
    }

    /**
     * Two-argument form. It forwards with no panel callback.
     */
    override fun switchLogin(
        context: Activity?,
        callback: ISwitchCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "switchLogin",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.ISwitchCallback"),
            "void"
        )
        switchLogin(context, callback, null)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "switchLogin",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.ISwitchCallback"),
            "void"
        )
    }

    /**
     * Uses the same gate as authBindNoUI: only a non-null context triggers the not-logged-in
     * rejection.
     */
    override fun unBindNoUI(
        context: Activity?,
        type: Int,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "unBindNoUI",
            arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        if (!isLogin() && context != null) {
            val result = UserInfoResult()
            result.gsdkError = GSDKError(
                -109800,
                "please login"
            )
            callback?.onFailed(result)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "unBindNoUI",
                arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
                "void"
            )
            return
        }

        loginDelegate?.unBind(context, type, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "unBindNoUI",
            arrayOf("android.app.Activity", "int", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Unbinds the email from the logged-in account through the delegate. Unlike unBindNoUI, the
     * login check applies whatever the activity is.
     */
    override fun unbindEmail(
        activity: Activity?,
        email: String?,
        code: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "unbindEmail",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        if (!isLogin()) {
            val result = UserInfoResult()
            result.gsdkError = GSDKError(
                -109800,
                "please login"
            )
            callback?.onFailed(result)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "unbindEmail",
                arrayOf(
                    "android.app.Activity",
                    "java.lang.String",
                    "java.lang.String",
                    "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
                ),
                "void"
            )
            return
        }

        loginDelegate?.unbindEmail(activity, email, code, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "unbindEmail",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Unbinds the phone in the same way as unbindEmail, with a login check that does not depend on
     * the activity.
     */
    override fun unbindPhone(
        activity: Activity?,
        mobile: String?,
        code: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "unbindPhone",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)

        if (!isLogin()) {
            val result = UserInfoResult()
            result.gsdkError = GSDKError(
                -109800,
                "please login"
            )
            callback?.onFailed(result)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "unbindPhone",
                arrayOf(
                    "android.app.Activity",
                    "java.lang.String",
                    "java.lang.String",
                    "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
                ),
                "void"
            )
            return
        }

        loginDelegate?.unbindPhone(activity, mobile, code, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "unbindPhone",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * Runs the activation-code login on executor 3, with no device check and no config flags.
     */
    override fun loginByQuoteWithActivationCode(
        activationCode: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "loginByQuoteWithActivationCode",
            arrayOf("java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3).submit {
            loginDelegate?.loginByQuoteWithActivationCode(activationCode, callback)
        }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "loginByQuoteWithActivationCode",
            arrayOf("java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Visitor login: UI flag 0 and user type 1 for the login way, but no login type. After device
     * success it goes straight to the delegate without the bsdk or channel event.
     */
    override fun multiVisitorLogin(activity: Activity?, callback: IAccountCallback<UserInfoResult>?) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "multiVisitorLogin",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(0)
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(1))
        AppLogEventUtils.sendLoginCall()
        getDeviceIdWithoutUI(object : IInitDeviceIdCallbackWithoutUI {
            override fun onSuccess() {
                loginDelegate?.multiVisitorLogin(activity, callback)
            }

            override fun onFailure(gsdkError: GSDKError) {
                val result = UserInfoResult()
                result.gsdkError = gsdkError
                callback?.onFailed(result)
            }
        })
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "multiVisitorLogin",
            arrayOf("android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Verifies the activation code on executor 3, with no device or login check.
     */
    override fun verifyActivationCodeWithoutUI(
        code: String?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "verifyActivationCodeWithoutUI",
            arrayOf("java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(3)
            .submit {
                loginDelegate?.verifyActivationCodeWithoutUI(code, callback)
            }
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "verifyActivationCodeWithoutUI",
            arrayOf("java.lang.String", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"),
            "void"
        )
    }

    /**
     * Returns -109800 when a non-null context meets a logged-out state, the delegate's own code
     * otherwise, and -1 when the delegate is missing. On rejection the callback also gets
     * onFailed, so the caller sees both the code and the callback.
     */
    override fun bindUser(
        context: Activity?,
        callback: IAccountCallback<UserInfoResult>?,
        panelCallback: IPanelCallback?
    ): Int {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "bindUser",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback",
                "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
            ),
            "int"
        )
        // A null context skips this rejection and reaches the delegate even when logged out.
        if (!isLogin() && context != null) {
            val result = UserInfoResult()
            val gsdkError = GSDKError(
                -109800,
                "please login"
            )
            result.gsdkError = gsdkError
            callback?.onFailed(result)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "bindUser",
                arrayOf(
                    "android.app.Activity",
                    "com.bytedance.ttgame.rocketapi.account.IAccountCallback",
                    "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
                ),
                "int"
            )
            return -109800
        }

        val bindResult = loginDelegate?.bindUser(context, callback, panelCallback) ?: -1
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "bindUser",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback",
                "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
            ),
            "int"
        )
        return bindResult
    }

    /**
     * BindInfo overload of the forced rebind, passed straight through like the type and force
     * overload.
     */
    override fun forceRebindNoUI(
        context: Activity?,
        bindInfo: BindInfo?,
        callback: IAccountCallback<UserInfoResult>?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "forceRebindNoUI",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.internal.BindInfo",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
        loginDelegate?.forceRebindNoUI(context, bindInfo, callback)
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "forceRebindNoUI",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.internal.BindInfo",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback"
            ),
            "void"
        )
    }

    /**
     * UI login. Two early returns drop the call with no callback. The first is a fast repeat click
     * detected by AntiShakeUtil. The second, for the two bsdk channel ids when auto-login is
     * possible, is a login already in progress according to IGameSdkConfigService. Otherwise the
     * login-call event is sent and the UI device check runs, resuming in
     * InitDeviceIdLoginCallback.
     */
    override fun login(
        context: Activity?,
        callback: IAccountCallback<UserInfoResult>?,
        panelCallback: IPanelCallback?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "login",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback",
                "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
            ),
            "void"
        )

        // Path-log entries mark the start and each early exit with its logic label, so a dropped
        // login can be traced.
        ModuleManager.getService(IGLogService::class.java)?.d(
            "gsdk_account", GLogPathData.Builder("login")
                .setCurrentClass(AccountService::class.java.simpleName)
                .setCurrentMethod("login")
                .setCurrentLogic("start")
                .build()
        )
        // isFastDoubleClick is checked before anything else changes state, so a rejected repeat
        // leaves the flags and events untouched.
        if (AntiShakeUtil.isFastDoubleClick()) {
            ModuleManager.getService(IGLogService::class.java)?.e(
                "gsdk_account", GLogPathData.Builder("login")
                    .setCurrentClass(AccountService::class.java.simpleName)
                    .setCurrentMethod("login")
                    .setCurrentLogic("isFastDoubleClick")
                    .build()
            )
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "login",
                arrayOf(
                    "android.app.Activity",
                    "com.bytedance.ttgame.rocketapi.account.IAccountCallback",
                    "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
                ),
                "void"
            )
            return
        }

        // Set before the duplicate check, so a call dropped as a duplicate has still switched the
        // UI flag to 1.
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(1)

        // && evaluates isBsdkChannel first. isCanAutoLoginNoUI, and with it the delegate, is
        // consulted only for those channels, and isLogining only when both are true.
        if (isBsdkChannel() && isCanAutoLoginNoUI()) {
            if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.isLogining()) {
                LoginLogger.d(TAG, "login -> duplicate login operation")
                ModuleManager.getService(IGLogService::class.java)?.e(
                    "gsdk_account", GLogPathData.Builder("login")
                        .setCurrentClass(AccountService::class.java.simpleName)
                        .setCurrentMethod("login")
                        .setCurrentLogic("login -> duplicate login operation")
                        .build()
                )
                moduleApiMonitor.onApiExit(
                    "account:impl:DEFAULT",
                    "com.bytedance.ttgame.rocketapi.account.IAccountService",
                    "com.bytedance.ttgame.module.account.AccountService",
                    "login",
                    arrayOf(
                        "android.app.Activity",
                        "com.bytedance.ttgame.rocketapi.account.IAccountCallback",
                        "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
                    ),
                    "void"
                )
                return
            }
        }

        AppLogEventUtils.sendLoginCall()
        // context!! requires a non-null activity at this point. The same activity goes both to the
        // device check and to InitDeviceIdLoginCallback, together with the panel callback, this
        // service and the caller's callback.
        getDeviceIdWithUI(context!!, InitDeviceIdLoginCallback(panelCallback, this, context, callback))
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "login",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.IAccountCallback",
                "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
            ),
            "void"
        )
    }

    /**
     * UI account switch. It has neither the fast-click check nor the in-progress check of login.
     * The switch-begin event is sent first, then the check result. A logged-out call with a
     * non-null context reports false and gets a toast and a -109800 failure; every other call
     * reports true. The UI device check then resumes in SwitchLoginCallback.
     */
    override fun switchLogin(
        context: Activity?,
        callback: ISwitchCallback<UserInfoResult>?,
        panelCallback: IPanelCallback?
    ) {
        moduleApiMonitor.onApiEnter(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "switchLogin",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.ISwitchCallback",
                "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
            ),
            "void"
        )
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUiFlag(1)

        AppLogEventUtils.sendLoginCall()

        // IAppLogTransfer is required; a missing service throws here, before the login check.
        ModuleManager.getService(IAppLogTransfer::class.java)!!.sendSwitchLoginBegin()

        if (!isLogin() && context != null) {
            val appContext = ModuleManager.getService(IMainInternalService::class.java)?.getAppContext()
            val string = appContext?.resources?.getString(R.string.gsdk_account_switch_login_toast_not_login)
            // The toast text comes from the app context resources and is null when
            // IMainInternalService or its context is missing. The toast itself is shown on the
            // passed activity.
            Toast.makeText(
                context, string,

                Toast.LENGTH_SHORT
            ).show()
            val result = UserInfoResult()
            result.gsdkError = GSDKError(
                -109800,
                "please login"
            )
            callback?.onFailed(result)
            ModuleManager.getService(IAppLogTransfer::class.java)!!.sendSwitchLoginCheckResult(false)
            moduleApiMonitor.onApiExit(
                "account:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                "com.bytedance.ttgame.module.account.AccountService",
                "switchLogin",
                arrayOf(
                    "android.app.Activity",
                    "com.bytedance.ttgame.rocketapi.account.ISwitchCallback",
                    "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
                ),
                "void"
            )
            return
        } else {
            // Also reached when context is null while logged out, because the rejection needs a
            // non-null context. The check is then reported as passed.
            ModuleManager.getService(IAppLogTransfer::class.java)!!.sendSwitchLoginCheckResult(true)
        }

        // context!! requires a non-null activity here, and SwitchLoginCallback receives the same
        // activity together with the panel callback, this service and the caller's callback.
        getDeviceIdWithUI(context!!, SwitchLoginCallback(panelCallback, this, context, callback))
        moduleApiMonitor.onApiExit(
            "account:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.account.IAccountService",
            "com.bytedance.ttgame.module.account.AccountService",
            "switchLogin",
            arrayOf(
                "android.app.Activity",
                "com.bytedance.ttgame.rocketapi.account.ISwitchCallback",
                "com.bytedance.ttgame.rocketapi.account.IPanelCallback"
            ),
            "void"
        )
    }

}
