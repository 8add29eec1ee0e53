/*
 * Implements IMainInternalService as a monitored facade: every override first calls
 * moduleApiMonitor.onApiEnter, then forwards to one collaborator, and then calls onApiExit before
 * returning that collaborator's result unchanged. The collaborator is mostly the
 * ICoreInternalService looked up through ModuleManager; otherwise it is LanguageManager,
 * PermissionController, LogManager, NetStateManager, LocationCommon, EmulatorChecker,
 * DebugFlagManager or IEventService. Each monitor call names the method, its parameter types as
 * Java type names and its return type, so these strings must be kept in step with the signature.
 * Most service lookups use !!, so a missing service throws NullPointerException; getDeviceId and
 * getInstallId return null instead, and getAppContext falls back to ModuleManager. Because there
 * is no try/finally, an exception from a lookup or a delegate skips onApiExit for that call.
 */
package com.bytedance.ttgame.main.internal

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.channel.PermissionController
import com.bytedance.ttgame.channel.debugflag.DebugFlagManager
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.event.IEventService
import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel
import com.bytedance.ttgame.main.internal.language.LanguageManager
import com.bytedance.ttgame.main.internal.log.LogManager
import com.bytedance.ttgame.main.internal.log.ThreadAwareDebugTree
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.loccom.impl.LocationCommon
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebViewClient
import gsdk.impl.main.DEFAULT.EmulatorChecker
import gsdk.impl.main.DEFAULT.NetStateManager
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService

/**
 * These identifiers are the first three arguments of every onApiEnter and onApiExit call. They are
 * plain strings, so renaming or moving the class or the interface does not change what the monitor
 * records.
 */
private const val MONITOR_MODULE = "main:impl:DEFAULT"
private const val MONITOR_INTERFACE = "com.bytedance.ttgame.main.internal.IMainInternalService"
private const val MONITOR_IMPL = "com.bytedance.ttgame.main.internal.MainInternalService"

/**
 * The monitor is the only state this class holds. Each call looks up its service afresh, so a
 * service registered after this object was built is still found.
 */
class MainInternalService : IMainInternalService {

  // Every API call is reported on entry and on exit
  @JvmField
  val moduleApiMonitor = ModuleApiMonitor()

  /**
   * LogLevel is named in its JVM binary form, with $ marking the nested type. The backslash only
   * escapes Kotlin string templates, so the monitor receives IMainInternalService$LogLevel.
   */
  override fun alog(logLevel: LogLevel, tag: String, msg: String) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "alog",
      arrayOf("com.bytedance.ttgame.main.internal.IMainInternalService\$LogLevel", "java.lang.String", "java.lang.String"),
      "void")
    LogManager.log(logLevel, tag, msg)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "alog",
      arrayOf("com.bytedance.ttgame.main.internal.IMainInternalService\$LogLevel", "java.lang.String", "java.lang.String"),
      "void")
  }

  override fun appLogUpdateCustomHeaders() {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "appLogUpdateCustomHeaders",
      arrayOf<String>(), "void")
    // The core service does all of the header refresh; this method adds only the monitor pair
    // around it.
    ModuleManager.getService(ICoreInternalService::class.java)!!.appLogUpdateCustomHeaders()
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "appLogUpdateCustomHeaders",
      arrayOf<String>(), "void")
  }

  override fun changeContextLocale(context: Context?): Context {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "changeContextLocale",
      arrayOf("android.content.Context"), "android.content.Context")
    // A null context is handed to LanguageManager as is. The returned Context comes straight back
    // to the caller, so LanguageManager decides whether it is a new Context or the input one.
    val localeContext: Context = LanguageManager.changeContextLocale(context)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "changeContextLocale",
      arrayOf("android.content.Context"), "android.content.Context")
    return localeContext
  }

  override fun dispatchPermissionResult(
    activity: Activity?,
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "dispatchPermissionResult",
      arrayOf("android.app.Activity", "int", "java.lang.String[]", "int[]"), "void")
    // The request code and both arrays are passed straight through. Matching these results to a
    // request made through requestPermission is left to PermissionController.
    PermissionController.dispatchPermissionResult(activity, requestCode, permissions, grantResults)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "dispatchPermissionResult",
      arrayOf("android.app.Activity", "int", "java.lang.String[]", "int[]"), "void")
  }

  override fun generateWebSettings(): IAgentWebSettings<*> {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "generateWebSettings",
      arrayOf<String>(), "com.just.agentweb.IAgentWebSettings")
    // Each call builds a fresh configurator. It changes no WebView until its toSetting is invoked
    // with one.
    val settings = WebSettingsConfigurator()
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "generateWebSettings",
      arrayOf<String>(), "com.just.agentweb.IAgentWebSettings")
    return settings
  }

  override fun geoNameIdWhiteList(): Boolean {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "geoNameIdWhiteList",
      arrayOf<String>(), "boolean")
    // The Boolean comes straight from LocationCommon, and this layer keeps no cached copy.
    val geoNameIdWhiteList = LocationCommon.geoNameIdWhiteList()
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "geoNameIdWhiteList",
      arrayOf<String>(), "boolean")
    return geoNameIdWhiteList
  }

  override fun getAppContext(): Context? {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getAppContext",
      arrayOf<String>(), "android.content.Context")
    val service = ModuleManager.getService(ICoreInternalService::class.java)
    // The core service's appContext is preferred, and ModuleManager is asked only when that
    // service is not registered. A registered service whose appContext is null still yields null,
    // with no fallback.
    val context = if (service != null) service.appContext else ModuleManager.getAppContext()
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getAppContext",
      arrayOf<String>(), "android.content.Context")
    return context
  }

  override fun getChannelConfig(): Map<String, Any> {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getChannelConfig",
      arrayOf<String>(), "java.util.Map")
    // Unlike getAppContext, there is no fallback here: a missing core service throws.
    val channelConfig: Map<String, Any> = ModuleManager.getService(ICoreInternalService::class.java)!!.channelConfig
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getChannelConfig",
      arrayOf<String>(), "java.util.Map")
    return channelConfig
  }

  override fun getCurrentLanguage(): String {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getCurrentLanguage",
      arrayOf<String>(), "java.lang.String")
    val currentLanguage: String = LanguageManager.getCurrentLanguage()
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getCurrentLanguage",
      arrayOf<String>(), "java.lang.String")
    return currentLanguage
  }

  override fun getCurrentNetState(context: Context): Int {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getCurrentNetState",
      arrayOf("android.content.Context"), "int")
    // The network type is queried on every call with the caller's context, and the int code is
    // whatever NetStateManager returns.
    val netState = NetStateManager.getNetworkType(context)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getCurrentNetState",
      arrayOf("android.content.Context"), "int")
    return netState
  }

  override fun getDeviceId(): String? {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getDeviceId",
      arrayOf<String>(), "java.lang.String")
    // This safe call returns null when the core service is absent, rather than throwing like most
    // methods here.
    val deviceId = ModuleManager.getService(ICoreInternalService::class.java)?.deviceId
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getDeviceId",
      arrayOf<String>(), "java.lang.String")
    return deviceId
  }

  override fun getDownloadSource(): String? {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getDownloadSource",
      arrayOf<String>(), "java.lang.String")
    // Null handling is mixed here: a missing core service throws, but a null sdkConfig yields a
    // null download source.
    val downloadSource = ModuleManager.getService(ICoreInternalService::class.java)!!.sdkConfig?.downloadSource
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getDownloadSource",
      arrayOf<String>(), "java.lang.String")
    return downloadSource
  }

  override fun getEnv(): String {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getEnv",
      arrayOf<String>(), "java.lang.String")
    val env: String = ModuleManager.getService(ICoreInternalService::class.java)!!.env
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getEnv",
      arrayOf<String>(), "java.lang.String")
    return env
  }

  override fun getExecutor(which: Int): ExecutorService {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getExecutor",
      arrayOf("int"), "java.util.concurrent.ExecutorService")
    // The value of which is forwarded unchanged. The core service's getExecutor decides which
    // executor it selects and what happens for a value it does not know.
    val executor: ExecutorService = ModuleManager.getService(ICoreInternalService::class.java)!!.getExecutor(which)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getExecutor",
      arrayOf("int"), "java.util.concurrent.ExecutorService")
    return executor
  }

  override fun getInstallId(): String? {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getInstallId",
      arrayOf<String>(), "java.lang.String")
    // Like getDeviceId, this returns null when the core service is absent.
    val installId = ModuleManager.getService(ICoreInternalService::class.java)?.installId
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getInstallId",
      arrayOf<String>(), "java.lang.String")
    return installId
  }

  override fun getPangoLinkChannel(context: Context?): String {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getPangoLinkChannel",
      arrayOf("android.content.Context"), "java.lang.String")
    // The nullable context goes to the core service unchanged.
    val pangoLinkChannel: String =
      ModuleManager.getService(ICoreInternalService::class.java)!!.getPangoLinkChannel(context)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getPangoLinkChannel",
      arrayOf("android.content.Context"), "java.lang.String")
    return pangoLinkChannel
  }

  override fun getScheduledExecutor(): ScheduledExecutorService {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getScheduledExecutor",
      arrayOf<String>(), "java.util.concurrent.ScheduledExecutorService")
    val scheduledExecutor: ScheduledExecutorService =
      ModuleManager.getService(ICoreInternalService::class.java)!!.scheduledExecutor
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getScheduledExecutor",
      arrayOf<String>(), "java.util.concurrent.ScheduledExecutorService")
    return scheduledExecutor
  }

  override fun getSdkConfig(): SdkConfig {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getSdkConfig",
      arrayOf<String>(), "com.bytedance.ttgame.core.SdkConfig")
    val sdkConfig: SdkConfig = ModuleManager.getService(ICoreInternalService::class.java)!!.sdkConfig
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getSdkConfig",
      arrayOf<String>(), "com.bytedance.ttgame.core.SdkConfig")
    return sdkConfig
  }

  override fun getUrl(key: String): String {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getUrl",
      arrayOf("java.lang.String"), "java.lang.String")
    // The key is passed unchanged, and the core service resolves it to a URL.
    val url: String = ModuleManager.getService(ICoreInternalService::class.java)!!.getUrl(key)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "getUrl",
      arrayOf("java.lang.String"), "java.lang.String")
    return url
  }

  override fun isDebug(): Boolean {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "isDebug",
      arrayOf<String>(), "boolean")
    // This reads the core service's flag. setDebug below goes through DebugFlagManager instead, so
    // the two do not share a field in this class.
    val debug = ModuleManager.getService(ICoreInternalService::class.java)!!.isDebug
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "isDebug",
      arrayOf<String>(), "boolean")
    return debug
  }

  override fun isEmulator(callback: ICallback<EmulatorResult>?) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "isEmulator",
      arrayOf("com.bytedance.ttgame.framework.module.callback.ICallback"), "void")
    // The result reaches the caller through the callback, possibly after this method has returned.
    // onApiExit therefore marks the return of the call, not the end of the check.
    EmulatorChecker.getInstance().checkEmulator(callback)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "isEmulator",
      arrayOf("com.bytedance.ttgame.framework.module.callback.ICallback"), "void")
  }

  override fun monitorCommonLog(event: String, data: JSONObject?) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "monitorCommonLog",
      arrayOf("java.lang.String", "org.json.JSONObject"), "void")
    ModuleManager.getService(ICoreInternalService::class.java)!!.monitorCommonLog(event, data)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "monitorCommonLog",
      arrayOf("java.lang.String", "org.json.JSONObject"), "void")
  }

  override fun monitorEvent(
    eventName: String?,
    logTypeJson: JSONObject?,
    extraJson: JSONObject?,
    monitorII: JSONObject?
  ) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "monitorEvent",
      arrayOf("java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"), "void")
    // All four arguments may be null, and they are forwarded as is.
    ModuleManager.getService(ICoreInternalService::class.java)!!.monitorEvent(
      eventName,
      logTypeJson,
      extraJson,
      monitorII
    )
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "monitorEvent",
      arrayOf("java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"), "void")
  }

  override fun newSslWebViewClient(): WebViewClient {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "newSslWebViewClient",
      arrayOf<String>(), "com.just.agentweb.WebViewClient")
    // Each call creates a new client. Its SSL-error handling reads the cached config each time an
    // error occurs, not when the client is constructed.
    val client = SslErrorWebViewClient()
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "newSslWebViewClient",
      arrayOf<String>(), "com.just.agentweb.WebViewClient")
    return client
  }

  override fun newThreadAwareDebugTree(): Timber.DebugTree {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "newThreadAwareDebugTree",
      arrayOf<String>(), "timber.log.Timber\$DebugTree")
    // This only constructs the tree. Nothing here plants it in Timber, so the caller must do that
    // before it receives any log lines.
    val tree = ThreadAwareDebugTree()
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "newThreadAwareDebugTree",
      arrayOf<String>(), "timber.log.Timber\$DebugTree")
    return tree
  }

  override fun requestPermission(
    activity: Activity?,
    permissions: Array<out String>?,
    listener: IPermissionReqListener?
  ) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "requestPermission",
      arrayOf("android.app.Activity", "java.lang.String[]",
        "com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener"), "void")
    // Although the method is named requestPermission, it forwards to
    // PermissionController.checkPermission. The activity, the permissions and the listener may
    // each be null, and they are passed through.
    PermissionController.checkPermission(activity, permissions, listener)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "requestPermission",
      arrayOf("android.app.Activity", "java.lang.String[]",
        "com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener"), "void")
  }

  override fun sendItfStatistics(interfaceName: String, statisticsMap: Map<String, Any> ?) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "sendItfStatistics",
      arrayOf("java.lang.String", "java.util.Map"), "void")
    // The statistics map may be null and is forwarded as is.
    ModuleManager.getService(ICoreInternalService::class.java)!!.sendItfStatistics(interfaceName, statisticsMap)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "sendItfStatistics",
      arrayOf("java.lang.String", "java.util.Map"), "void")
  }

  override fun sendLog(event: String, data: JSONObject?) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "sendLog",
      arrayOf("java.lang.String", "org.json.JSONObject"), "void")
    // This overload always sends as real time (true). It otherwise matches the three-argument
    // sendLog, although the monitor records a different parameter list.
    ModuleManager.getService(IEventService::class.java)!!.onEvent(true, event, data)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "sendLog",
      arrayOf("java.lang.String", "org.json.JSONObject"), "void")
  }

  override fun setDebug(enable: Boolean) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "setDebug",
      arrayOf("boolean"), "void")
    if (enable) {
      // getAppContext is itself monitored, so each setDebug call produces a nested enter/exit pair
      // for getAppContext inside its own pair. The context handed to DebugFlagManager may be null.
      DebugFlagManager.get().startDebug(getAppContext())
    } else {
      DebugFlagManager.get().stopDebug(getAppContext())
    }
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "setDebug",
      arrayOf("boolean"), "void")
  }

  override fun sendLog(isRealTime: Boolean, event: String?, data: JSONObject?) {
    moduleApiMonitor.onApiEnter(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "sendLog",
      arrayOf("boolean", "java.lang.String", "org.json.JSONObject"), "void")
    // This overload lets the caller choose isRealTime, and both event and data may be null.
    ModuleManager.getService(IEventService::class.java)!!.onEvent(isRealTime, event, data)
    moduleApiMonitor.onApiExit(MONITOR_MODULE, MONITOR_INTERFACE, MONITOR_IMPL, "sendLog",
      arrayOf("boolean", "java.lang.String", "org.json.JSONObject"), "void")
  }

}
