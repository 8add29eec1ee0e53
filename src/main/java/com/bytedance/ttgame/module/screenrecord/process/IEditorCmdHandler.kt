/*
 * Declares how a command string arriving with an Intent in a Service is handled, reporting through
 * an IVideoEditorClient, plus a method to supply an IReplayLibLoader.
 */
package com.bytedance.ttgame.module.screenrecord.process

import android.app.Service
import android.content.Context
import android.content.Intent

import com.bytedance.ttgame.module.screenrecord.IReplayLibLoader
import com.bytedance.ttgame.module.screenrecord.IVideoEditorClient

interface IEditorCmdHandler {

    fun setLibLoader(context: Context, libLoader: IReplayLibLoader)

    fun onHandleIntent(cmd: String, intent: Intent, clientProxy: IVideoEditorClient, service: Service)

}
