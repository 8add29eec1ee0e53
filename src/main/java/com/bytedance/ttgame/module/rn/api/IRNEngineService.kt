/*
 * Declares the service contract a module exposes for hosting RN bundles in a game. It covers
 * bundle paths, modes and sync, opening pages and windows, events and messages between game and
 * RN, HTTP requests and prefetching, and share, card and account-link calls. The interface holds
 * no code. Asynchronous results come back through the callback and listener parameters, and a few
 * calls such as closeRNWindow and appOpenMarketUrl also return a Boolean.
 */
package com.bytedance.ttgame.module.rn.api

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.boot_manager_api.BootTaskMethodExclude
import com.bytedance.ttgame.module.rn.api.model.BundleVersionCallback
import com.bytedance.ttgame.module.rn.api.model.CommonHttpRequestListener
import com.bytedance.ttgame.module.rn.api.model.GeckoBundleManager
import com.bytedance.ttgame.module.rn.api.model.RNWindow
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface

interface IRNEngineService : IModuleApi {

    /**
     * The return type is non-null, so an implementation has to supply a path string even when no
     * bundle has been set up.
     */
    fun bundlePrePath(): String

    /**
     * Declared as var, so callers may both read and change the mode; the interface puts no range
     * on the Int.
     */
    var bundleMode: Int

    fun setIRNCommonInterface(commonInterface: IRNCommonInterface)

    fun shareDouYinContent(activity: Activity, content: HashMap<String, Any>, callback: ShareDouYinCallback)

    /**
     * Unlike the share call above, every parameter here is nullable, so implementations must cope
     * with a missing activity, map or callback.
     */
    fun showDouYinCard(activity: Activity?, map: HashMap<*, *>?, callback: ShowDouyinCardCallback?)

    fun authDouYinScope(activity: Activity?, scopes: Array<String>?, callback: LinkDouYinAuthCallback?)

    /**
     * No activity is passed, so the result can only reach the caller through the nullable
     * callback, which reuses the auth callback type.
     */
    fun queryDouYinLinkInfo(callback: LinkDouYinAuthCallback?)

    /**
     * 获取上架的国家编码
     */
    fun getStoreRegionDevice(context: Context?): String?

    fun getStoreRegionUser(): String?

    @BootTaskMethodExclude
    fun getRNDebug(): Boolean

    /**
     * 设置Rn 是否进入Debug模式
     */
    fun setRNDebug(rnDebug: Boolean)

    /**
     * 检查Rn环境  是否支持Rn
     */
    val isRNSupported: Boolean

    @BootTaskMethodExclude
    fun registerRNAPI(commonBridge: ICommonBridgeInterface)

    /**
     * 打开Rn页面
     *
     * @param context
     * @param bundle
     */
    fun openPage(context: Activity, bundle: Bundle)

    fun showTestPage(activity: Activity)
    /**
     * 设置公共的包名
     *
     */
    fun setCommonPackage(packageName: String)

    /**
     * 复制RN的公共包
     */
    fun copyCommonBundle(context: Context)

    /**
     * 配置预拉去的包名
     *
     * @param packages
     */
    fun setPrelodPackage(packages: ArrayList<String>)

    /**
     * 启动bundle版本更新
     */
    fun startSync()

    fun startByteSync()

    /**
     * Returns nothing; the local bundle version is reported only through resultCallback.
     */
    fun updateLocalBundleVersion(resultCallback: BundleVersionCallback)

    /**
     * 初始化Bundle
     * @param gameActivity
     */
    fun initBundlePackages(gameActivity: Activity)


    fun checkupdate(name: String, newVersion: Boolean, first: Boolean)

    /**
     * 判断包和Js是否存在
     *
     * @param moduleName
     * @return
     */
    fun jsFileExits(moduleName: String): Boolean

    /**
     * 设置RN布局的屏幕适配模式。
     */
    fun setResizeMode(fullScreen: Boolean)

    /**
     * 发送事件消息给RN。
     *
     * @param gameActivity
     * @param eventName
     * @param params
     */
    fun sendEventToRN(gameActivity: Activity, eventName: String, params: String, windowId: String)

    fun addGeckoBundleManager(name: String, manager: GeckoBundleManager)

    /**
     * 注册监听RN消息
     *
     * @param listener
     */
    fun registerRNUnityNotificationListener(listener: IUnityNotificationListener)

    fun setFreshMode(freshMode: Boolean)

    /**
     * 给游戏发送消息
     *
     * @param methodName
     * @param paramsMap
     * @param callbackId
     */
    fun sendMessageToGame(methodName: String, paramsMap: MutableMap<String, Any>, callbackId: String)

    /**
     * isjson is an Int flag rather than a Boolean, and the response is reported to listener rather
     * than returned.
     */
    fun sendRequest(url: String, type: String, dataMap: Map<String, String>,
                    headerMap: Map<String, String>, originData: String,
                    isjson: Int,
                    listener: CommonHttpRequestListener)

    /**
     * 设置硬件等级
     *
     * @param level
     */
    fun setDeviceLevel(level: String)

    /**
     * 提前加载图片。
     *
     * @param taskId
     */
    fun preFetchImage(taskId: Int, url: String)

    /**
     * 提前拉取网络数据。
     *
     */
    fun preFetchData(taskId: Int, url: String)

    fun showRNWindow(gameActivity: Activity, windowId: String, listener: IWindowOperationListener)

    fun hideRNWindow(gameActivity: Activity, windowId: String, listener: IWindowOperationListener)

    /**
     * Unlike show and hide, which take an IWindowOperationListener, close takes a WindowListener
     * and also returns a Boolean.
     */
    fun closeRNWindow(gameActivity: Activity, windowId: String, listener: WindowListener): Boolean

    fun popAllWindow(activity: Activity)

    fun appOpenMarketUrl(gameActivity: Activity, url: String): Boolean

    /**
     * Overload of the two-argument form that adds a game id, custom data and an IRNPageListener;
     * both forms return a Boolean.
     */
    fun appOpenMarketUrl(gameActivity: Activity, url: String, inGameId: String, customData: Map<String, Any>, listener: IRNPageListener): Boolean

    /**
     * 模拟器
     * @return int
     */
    val isEmulator: Int

    /**
     * Nullable list of untyped elements, so callers must check for null and cast each entry.
     */
    val reactPackages: ArrayList<Any>?

    val openWindowList: List<RNWindow>

}
