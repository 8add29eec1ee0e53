package com.bytedance.ttgame.module.screenrecord

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.event.IEventService
import com.bytedance.ttgame.module.screenrecord.lib.common.IAppLog
import org.json.JSONObject

/**
 * Sends the replay module's analytics events to the SDK's event service, named
 * "gsdk_replay_<event>" when a prefix is asked for.
 */
class AppLogCallback(private val context: Context) : IAppLog {
    override fun sendLog(addPrefix: Boolean, event: String?, eventParams: JSONObject?) {
        val name = if (addPrefix) "$EVENT_PREFIX${event ?: return}" else event ?: return
        ModuleManager.getService(IEventService::class.java)?.onEvent(false, name, eventParams ?: JSONObject())
    }

    override fun sendLogV1(event: String?, eventParams: JSONObject?) {
        sendLog(false, event, eventParams)
    }

    private companion object {
        const val EVENT_PREFIX = "gsdk_replay_"
    }
}
