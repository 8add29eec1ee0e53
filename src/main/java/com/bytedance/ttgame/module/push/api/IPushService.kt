package com.bytedance.ttgame.module.push.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import java.util.Calendar

/**
 * The two addLocalNotification overloads differ only in their third argument: a Long timeInterval
 * or a Calendar. In addRepeatLocalNotification that same Long is the repeat period, not a delay.
 * The identifier may be null when adding, but removeLocalNotification needs a non-null one.
 * removeAllLocalNotification is the only removal that takes no identifier. The outcome of each add
 * is reported through its ILocalPushCallback.
 */
interface IPushService : IModuleApi {

    /**
     * 判断推送权限
     */
    fun areNotificationEnabled(): Boolean

    /**
     * 打开推送权限
     */
    fun enableNotification(showDialog: Boolean)

    /**
     * 添加本地通知
     *
     * @param title      标题
     * @param body       内容
     * @param timeInterval 延迟投放的时间
     * @param identifier 通知id
     * @param pushInfo   通知的额外信息等
     * @param callback   回调函数
     */
    fun addLocalNotification(
        title: String,
        body: String,
        timeInterval: Long,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    )

    /**
     * 设置每天重复
     *
     * @param title      标题
     * @param body       内容
     * @param calendar   第一次投放的时间
     * @param identifier 通知id
     * @param pushInfo   通知的额外信息等
     * @param callback   回调函数
     */
    fun addRepeatDayLocalNotification(
        title: String,
        body: String,
        calendar: Calendar,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    )

    /**
     * 按时间间隔重复
     *
     * @param title      标题
     * @param body       内容
     * @param timeInterval 重复的时间间隔
     * @param identifier 通知id
     * @param pushInfo   通知的额外信息等
     * @param callback   回调函数
     */
    fun addRepeatLocalNotification(
        title: String,
        body: String,
        timeInterval: Long,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    )

    /**
     * 设置每月重复
     *
     * @param type       设定月重复的类型
     * @param title      标题
     * @param body       内容
     * @param calendar   第一次投放的时间
     * @param identifier 通知id
     * @param pushInfo   通知的额外信息等
     * @param callback   回调函数
     */
    fun addRepeatMonthLocalNotification(
        type: Int,
        title: String,
        body: String,
        calendar: Calendar,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    )

    /**
     * 设置每周重复
     *
     * @param title      标题
     * @param body       内容
     * @param calendar   第一次投放的时间
     * @param identifier 通知id
     * @param pushInfo   通知的额外信息等
     * @param callback   回调函数
     */
    fun addRepeatWeekLocalNotification(
        title: String,
        body: String,
        calendar: Calendar,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    )

    /**
     * 添加本地通知
     *
     * @param title      标题
     * @param body       内容
     * @param calendar   通知投放的时间
     * @param identifier 通知id
     * @param pushInfo   通知的额外信息等
     * @param callback   回调函数
     */
    fun addLocalNotification(
        title: String,
        body: String,
        calendar: Calendar,
        identifier: String?,
        pushInfo: PushInfo?,
        callback: ILocalPushCallback
    )

    /**
     * 删除指定推送通知
     *
     * @param identifier 通知id
     */
    fun removeLocalNotification(identifier: String)

    /**
     * 删除所有推送通知
     */
    fun removeAllLocalNotification()

    /**
     * 设置接收pushCallback回调
     *
     * @param callback 回调函数
     */
    fun addPushCallback(callback: IPushCallback)
}
