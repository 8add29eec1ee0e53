package com.bytedance.ttgame.module.compliance.api.protocol

import android.app.Activity
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.api_common.annotations.InternalApi
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolAddressData

/**
 * desc: 协议相关接口
 */
interface IProtocolService : IModuleApi {

    /**
     * 检测协议版本
     */
    fun checkProtocolVersion(): Boolean

    /**
     * 打开协议面板
     */
    @Deprecated("Deprecated")
    fun openProtocolPanel(activity: Activity?)

    /**
     * 打开协议面板
     */
    fun openProtocolPanel(activity: Activity?, panelCallback: IProtocolPanelCallback?)

    /**
     * 打开隐私面板
     */
    fun openPrivacyPanel(activity: Activity?, panelCallback: IProtocolPanelCallback?)

    /**
     * 标记用户已同意协议更新
     */
    fun setUserHasAgreedProtocolsUpdate()

    /**
     * 展示协议更新引导面板
     */
    fun showLicenseUpdateGuide(activity: Activity?, iCallback: ICallback<Boolean>)

    /**
     * 获取协议地址
     * [activity] 当前上下文界面
     * [callback] 结果回调
     */
    fun protocolAddress(activity: Activity?, callback: ICallback<ProtocolAddressData>?)

    /**
     * 设置是否打开隐私面板
     */
    @InternalApi
    fun setOpenPrivacyPanel(openPrivacyPanel: Boolean)
}
