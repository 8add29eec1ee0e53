/*
 * Sends share-click analytics: the three enums turn where a share started, what kind of item it
 * carries and where it goes into integer codes for a single event.
 */
package com.jalrofen.together.analytics

object ShareTracker {
    enum class ShareType(val code: Int) {
        /**
         * 分享触发位置:原生
         */
        NATIVE(1),

        /**
         * 分享触发位置:Unity
         */
        UNITY(2),

        /**
         * 分享触发位置:H5
         */
        H5(3)
    }

    enum class ShareInfoType(val code: Int) {
        /**
         * share_info类型 1:世界
         */
        WORLD(1),

        /**
         * share_info类型 2:形象
         */
        AVATAR(2),

        /**
         * share_info类型 3:H5
         */
        H5(3),

        /**
         * share_info类型 4:profile
         */
        PROFILE(4)
    }

    enum class ShareDestination(val code: Int) {
        /**
         * 分享目标 1:IM
         */
        IM(1),

        /**
         * 分享目标 2:动态
         */
        DYNAMIC(2)
    }

    /**
     * Reports a share_click event through PageMonitor, putting each enum's code and the raw
     * shareInfo string into the event map under fixed keys.
     */
    fun reportShareClick(type: ShareType, infoType: ShareInfoType, destination: ShareDestination, shareInfo: String) {
        // 分享点击
        PageMonitor.getInstance().reportEvent(
            "share_click", hashMapOf<String, Any>(
                "share_type" to type.code,
                "share_info_type" to infoType.code,
                "share_destination" to destination.code,
                "share_info" to shareInfo
            )
        )
    }
}
