package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Activity
import android.content.Intent

/**
 * The screen-capture consent flow behind ScreenRecordHandlerActivity.
 */
interface IScreenRecordHandler {
    fun onCreate(activity: Activity, intent: Intent)

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?)

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}
