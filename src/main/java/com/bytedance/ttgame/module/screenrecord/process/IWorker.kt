/*
 * Contract for an object that handles one intent delivered to a running service.
 */
package com.bytedance.ttgame.module.screenrecord.process

import android.app.Service
import android.content.Intent

interface IWorker {

    fun onHandleIntent(service: Service, intent: Intent?)
}
