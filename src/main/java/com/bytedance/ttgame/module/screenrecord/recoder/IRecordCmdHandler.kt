package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The recording process's handler behind SRService.
 */
interface IRecordCmdHandler {
    fun onBind(service: Service, intent: Intent?): IBinder?

    fun onStartCommand(service: Service, intent: Intent?, flags: Int, startId: Int): Int
}
