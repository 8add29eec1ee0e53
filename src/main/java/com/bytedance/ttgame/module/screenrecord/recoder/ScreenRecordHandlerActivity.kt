/*
 * Thin Activity that forwards its create, activity-result and permission-result callbacks to the
 * ScreenRecordHandler object. It loads that object by class name through reflection on its
 * INSTANCE field, after AabUtil.checkInject has run. If the lookup fails, each callback only logs
 * an error. The activity itself never calls finish, so in that case it stays open.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import com.bytedance.ttgame.module.screenrecord.aab.AabUtil

class ScreenRecordHandlerActivity : Activity() {

    /**
     * Set only in onCreate; it stays null for this instance's whole life if the reflection fails.
     */
    private var screenRecoreHandler : IScreenRecordHandler? = null

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (screenRecoreHandler != null) {
            screenRecoreHandler?.onActivityResult(this, requestCode, resultCode, data)
        } else {
            Log.e("screenrecord-debug","Didn't found ScreenRecordHandler:onActivityResult")
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AabUtil.checkInject(this)
        // The lookup runs in every new instance of this activity, and each instance then runs the
        // handler's onCreate again with its own intent.
        try {
            val classIns =
                Class.forName("com.bytedance.ttgame.module.screenrecord.recoder.ScreenRecordHandler")
            if (classIns != null) {
                val instance = classIns.getDeclaredField("INSTANCE")
                        .get(classIns)
                screenRecoreHandler = instance as IScreenRecordHandler
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        if (screenRecoreHandler != null) {
            this.screenRecoreHandler?.onCreate(this, intent)
        } else {
            Log.e("screenrecord-debug","Didn't found ScreenRecordHandler:onCreate")
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (screenRecoreHandler != null) {
            this.screenRecoreHandler?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        } else {
            Log.e("screenrecord-debug","Didn't found ScreenRecordHandler:onActivityResult")
        }
    }
}
