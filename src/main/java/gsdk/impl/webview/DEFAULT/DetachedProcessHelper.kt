package gsdk.impl.webview.DEFAULT

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.bytedance.ttgame.module.webview.aidl.service.mainproaidl.MainProAidlService

/**
 * In the separate web process, connects to the main process so page actions run there.
 */
class DetachedProcessHelper private constructor() {
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            WebAidlClient.getInstance().connect(service?.let { MainProAidl.asInterface(it) })
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            WebAidlClient.getInstance().connect(null)
            bound = false
        }
    }

    fun init(context: Context?) {
        if (context == null || bound) {
            return
        }
        bound = context.bindService(Intent(context, MainProAidlService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    companion object {
        private val instance = DetachedProcessHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
