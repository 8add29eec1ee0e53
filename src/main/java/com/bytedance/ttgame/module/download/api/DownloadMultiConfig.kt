/*
 * Bundles several single-download configs with settings for the whole group: whether to show a
 * notification, its name, and auto-resume. The Builder requires the config list and defaults the
 * rest to false, an empty name and false; build() copies them into mutable properties.
 */
package com.bytedance.ttgame.module.download.api

class DownloadMultiConfig private constructor(builder: Builder) {

    var configList = builder.configList
    var showNotification = builder.showNotification
    var notificationName = builder.notificationName
    var autoResume = builder.autoResume

    class Builder(val configList: List<DownloadConfig>) {
        var showNotification = false
            private set
        var notificationName = ""
            private set
        var autoResume = false
            private set

        fun showNotification(showNotification:Boolean):Builder{
            this.showNotification = showNotification
            return this
        }
        fun notificationName(notificationName:String):Builder{
            this.notificationName = notificationName
            return this
        }
        fun autoResume(autoResume:Boolean):Builder{
            this.autoResume = autoResume
            return this
        }

        fun build():DownloadMultiConfig{
            return DownloadMultiConfig(this)
        }
    }
}
