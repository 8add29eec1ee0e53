/*
 * Declares the dynamic module service that the host calls from an Activity for listing modules,
 * opening one, running module APIs, and managing the windows opened for them. Every method returns
 * Unit except closeRNWindow, which returns a Boolean, and getOpenWindowList, which returns a list.
 * The other methods report outcomes only through the callback or listener they take, where they
 * take one.
 */
package com.bytedance.ttgame.module.dynamic.api

import android.app.Activity

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener
import com.bytedance.ttgame.module.rn.api.IWindowOperationListener
import com.bytedance.ttgame.module.rn.api.WindowListener
import com.bytedance.ttgame.module.rn.api.model.RNAPICallback

/**
 * Description: 动态模块组件对外能力接口
 */
interface IDynamicService : IModuleApi {


    fun getModuleLists(activity: Activity, result: ModulesCallBack)


    fun getLatestModuleLists(activity: Activity, result: ModulesCallBack)



    /**
     * The three open methods differ only in how the module is identified, by URL, name or ID
     * string; each takes the same customData map and IDynamicListener.
     */
    fun openModuleByUrl(
        activity: Activity,
        url: String,
        customData: Map<String, Any>,
        pageListener: IDynamicListener
    )

    fun openModuleByName(
        activity: Activity,
        moduleName: String,
        customData: Map<String, Any>,
        pageListener: IDynamicListener
    )

    fun openModuleByID(
        activity: Activity,
        moduleID: String,
        customData: Map<String, Any>,
        pageListener: IDynamicListener
    )


    /**
     * Description: 不属于某个Window 中的api 调用
     *
     * @param moudleName: 模块名
     * @param method:     方法名
     * @param json:       参数
     * @param callback:   结果回调
     */
    fun runApiWithModuleName(
        moudleName: String,
        method: String,
        json: Map<String, Any>,
        callback: RNAPICallback
    )

    /**
     * Same as the overload above, but also takes the Activity as its first argument.
     */
    fun runApiWithModuleName(
        activity: Activity,
        moudleName: String,
        method: String,
        json: Map<String, Any>,
        callback: RNAPICallback
    )


    /**
     * Description: 关闭窗口
     */
    fun closeRNWindow(
        gameActivity: Activity,
        windowId: String,
        listener: WindowListener
    ): Boolean

    /**
     * Unlike closeRNWindow, hide and show take an IWindowOperationListener and return nothing.
     */
    fun hideRNWindow(
        gameActivity: Activity,
        windowId: String,
        listener: IWindowOperationListener
    )

    fun showRNWindow(
        gameActivity: Activity,
        windowId: String,
        listener: IWindowOperationListener
    )

    // windows 的管理:
    fun getOpenWindowList(): MutableList<IDynamicWindow>

    fun popAllWindow(activity: Activity)


    /**
     * Event parameters travel as one String, addressed to a window by windowId.
     */
    fun sendEventToRN(
        gameActivity: Activity,
        eventName: String,
        params: String,
        windowId: String
    )

    /**
     * Description: 注册接受unity 通知的监听
     */
    fun registerRNUnityNotificationListener(listener: IUnityNotificationListener)

    fun initBundlePackages(gameActivity: Activity)

    fun updateUserInfo(activity: Activity, role_id: String, server_id: String, role_name: String)
}
