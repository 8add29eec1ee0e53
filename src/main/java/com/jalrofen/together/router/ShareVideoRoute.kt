/*
 * Shares a recorded video into IM chat from the "videoPath" parameter, and accepts calls only when
 * their call type is UNITY.
 */
package com.jalrofen.together.router

import com.jalrofen.together.HamletApplication
import com.jalrofen.together.im.IM
import com.jalrofen.together.util.ThreadUtil

class ShareVideoRoute : RouteHandler {

    override fun canHandle(callType: CallType): Boolean {
        return callType == CallType.UNITY
    }

    override fun dispatch(
        methodName: String,
        map: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        val videoPath = map?.get("videoPath")?.toString();
        videoPath?.let {
            // The share runs on the main thread whatever thread dispatch was called on; a missing
            // path shares nothing.
            ThreadUtil.runOnMainThread {
                sendToIm(videoPath);
            }

        }
    }

    companion object {
        private fun sendToIm(videoPath: String) {
            IM.shareVideo(HamletApplication.getInstance().currentActivity, videoPath)
        }
    }
}
