/*
 * Holds push-module settings that callers can read but not change, because every property has a
 * private setter and is filled once in init from a Builder. Callers create a Builder with the app
 * name, chain its setters (each returns the same Builder), and then call build(), which copies the
 * builder's current values into a new PushConfig.
 */
package com.bytedance.ttgame.module.push.api

import android.text.TextUtils
import org.json.JSONArray

class PushConfig private constructor(builder: Builder) {
    var appLogChannel //applog分析模块
            : String
        private set
    var pushAid = 0
        private set
    var channelId: String? = null
        private set
    var channelName: String? = null
        private set
    var blackList: String
        private set
    var appName: String
        private set
    var appOverseaHost: String
        private set
    var appDomesticHost = ""
        private set
    //ago,精细化控制开关
    var redBadgeShow = false
        private set

    //ago，最大展示时间
    var redMaxShowTime = 0
        private set

    //ago，策略
    var redStrategy = ""
        private set

    //伪流量的AppId
    var fakeAppId = 0
        private set

    init {
        pushAid = builder.pushAid
        appLogChannel = builder.applogChannel
        channelId = builder.channelId
        channelName = builder.channelName
        // The builder's list starts as an empty JSONArray, so if awakenBlackList is never called
        // this stores "[]". A call with ["a"] stores ["a"] as text.
        blackList = builder.blackList.toString()
        appName = builder.pushAppName
        appOverseaHost = builder.appOverseaHost
        appDomesticHost = builder.appDomesticHost
        redBadgeShow = builder.redBadgeShow
        redMaxShowTime = builder.redMaxShowTime
        redStrategy = builder.redStrategy
        fakeAppId = builder.fakeAppId
    }
    /**
     * The nullable channel fields print without quotes, so an unset id shows as channelId=null.
     */
    override fun toString(): String {
        return "PushConfig(" +
                "appLogChannel='$appLogChannel', " +
                "pushAid=$pushAid, " +
                "channelId=$channelId, " +
                "channelName=$channelName, " +
                "blackList='$blackList', " +
                "appName='$appName', " +
                "appOverseaHost='$appOverseaHost'," +
                "appDomesticHost='$appDomesticHost', " +
                "redBadgeShow=$redBadgeShow, " +
                "redMaxShowTime=$redMaxShowTime, " +
                "redStrategy='$redStrategy', " +
                "fakeAppId='$fakeAppId')"
    }

    /**
     * The name given here is the only required value and becomes appName. Every other field keeps
     * its default unless its setter is called.
     */
    class Builder(val pushAppName: String) {
        var appOverseaHost: String = ""
            private set
        var appDomesticHost: String = ""
            private set
        var pushAid = 0
            private set
        var applogChannel = ""
            private set
        var channelId: String? = null
            private set
        var channelName: String? = null
            private set
        var blackList: JSONArray? = JSONArray()
            private set
        //ago,精细化控制开关
        var redBadgeShow = false
            private set

        //ago，最大展示时间
        var redMaxShowTime = 0
            private set

        //ago，策略
        var redStrategy = ""
            private set

        //伪流量的aid
        var fakeAppId = 0
            private set

        /**
         * Each call makes a new snapshot, so setters called afterwards do not change configs
         * already built.
         */
        fun build() = PushConfig(this)

        fun applogChannel(channel: String): Builder {
            this.applogChannel = channel
            return this
        }

        /**
         * Null or empty input returns early and keeps the current list. JSONArray throws on text
         * that is not a JSON array. Because the assignment comes after parsing, the earlier list
         * also survives in that case, and only a stack trace is printed.
         */
        fun awakenBlackList(list: String?): Builder {
            try {
                if (TextUtils.isEmpty(list)) {
                    return this
                }
                this.blackList = JSONArray(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return this
        }

        fun pushAid(aid: Int): Builder {
            this.pushAid = aid
            return this
        }

        fun pushChannelId(id: String?): Builder {
            this.channelId = id
            return this
        }

        fun pushChannelName(name: String?): Builder {
            this.channelName = name
            return this
        }

        //ago,精细化控制开关
        fun showRedBadge(show: Boolean): Builder {
            redBadgeShow = show
            return this
        }

        //ago，最大展示时间
        fun showRedTime(time: Int): Builder {
            redMaxShowTime = time
            return this
        }

        //ago，策略
        fun setRedBadgeStrategy(strategy: String?): Builder {
            // Null becomes an empty string so that the non-null redStrategy field can take it.
            this.redStrategy = strategy ?: ""
            return this
        }

        //国内数据上报域名
        fun appDomesticHost(host: String?): Builder {
            // As with the strategy, null is stored as an empty string, which is the same as
            // leaving the host unset.
            this.appDomesticHost = host?: ""
            return this
        }

        //国外数据上报域名
        fun appOverseaHost(host: String?): Builder {
            this.appOverseaHost = host?:""
            return this
        }

        fun fakeAppId(fakeAppId: Int): Builder {
            this.fakeAppId = fakeAppId
            return this
        }
    }
}
