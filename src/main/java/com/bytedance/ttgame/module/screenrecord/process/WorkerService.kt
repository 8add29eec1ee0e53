/*
 * A background service that runs each start intent on the IntentService worker thread. It gives
 * each intent to the Worker singleton, which it finds by class name through reflection. It also
 * answers bind requests so clients can connect.
 */
package com.bytedance.ttgame.module.screenrecord.process

import android.annotation.TargetApi
import android.app.IntentService
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.bytedance.ttgame.module.screenrecord.aab.AabUtil

/**
 * 用于编辑的service
 */
class WorkerService : IntentService("screenrecord") {

    /**
     * Returns an empty Binder. Binding gives clients only a connection, while commands still
     * arrive as start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        // With redelivery off, intents still pending when the process is killed are not delivered
        // again.
        setIntentRedelivery(false)
        AabUtil.checkInject(this)
    }

    // 只有onHandleIntent内部，可以执行耗时操作，其他任何地方都不可以有耗时操作。
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onHandleIntent(intent: Intent?) {
        try {
            // Looks up the Worker object through its INSTANCE field. Any failure is printed and
            // that intent is dropped.
            val workerClass: Class<*>? = Class.forName("com.bytedance.ttgame.module.screenrecord.process.Worker")
            workerClass?.let {
                val field = it.getDeclaredField("INSTANCE")
                val wokrer: IWorker? = field.get(workerClass) as IWorker
                wokrer?.onHandleIntent(this, intent)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
