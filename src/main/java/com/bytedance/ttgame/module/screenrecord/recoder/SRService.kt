/*
 * Android service that hands binding and start commands to the RecordCmdHandler object, which it
 * finds by class name through reflection on the Kotlin object's INSTANCE field. The handler is
 * cached once found. If it cannot be found, binding returns null and starts return
 * START_NOT_STICKY.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import com.bytedance.ttgame.module.screenrecord.aab.AabUtil

class SRService : Service() {

    private var cmdHandler: IRecordCmdHandler? = null

    /**
     * A failed lookup leaves cmdHandler null, so the reflection is tried again on every later
     * call.
     */
    private fun getCmdHandler(): IRecordCmdHandler? {
        if (cmdHandler != null) return cmdHandler
        try {
            val classIns =
                Class.forName("com.bytedance.ttgame.module.screenrecord.recoder.RecordCmdHandler")
            if (classIns != null) {
                val instance = classIns.getDeclaredField("INSTANCE")
                        .get(classIns)
                cmdHandler = instance as IRecordCmdHandler
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return cmdHandler
    }

    override fun onBind(intent: Intent?): IBinder? {
        val cmdHandler = getCmdHandler()
        return cmdHandler?.onBind(this, intent)
    }

    override fun onCreate() {
        super.onCreate()
        AabUtil.checkInject(this)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val cmdHandler = getCmdHandler()
        return cmdHandler?.onStartCommand(this, intent, flags, startId) ?: Service.START_NOT_STICKY
    }
}
