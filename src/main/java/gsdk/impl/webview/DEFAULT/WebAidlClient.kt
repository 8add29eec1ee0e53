package gsdk.impl.webview.DEFAULT

import android.os.RemoteException
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback
import org.json.JSONObject

/**
 * The web process's line to the main process: runs actions there once connected and reports each
 * result to the result callback.
 */
class WebAidlClient private constructor() {
    @Volatile
    private var mainProcess: MainProAidl? = null
    private var resultCallback: IWebAidlResultCallback? = null

    fun setResultCallback(callback: IWebAidlResultCallback?) {
        resultCallback = callback
    }

    fun connect(mainProcess: MainProAidl?) {
        this.mainProcess = mainProcess
    }

    fun isConnected() = mainProcess != null

    fun handleSyncAction(type: Int, actionName: String, params: Map<*, *>?): MutableMap<Any?, Any?>? {
        val remote = mainProcess ?: return null
        return try {
            val json = remote.handleSyncAction(type, actionName, params?.let { JSONObject(it).toString() })
            val result = json?.let { MainProAidl.fromJson(it) }
            resultCallback?.onResult(actionName, result)
            result
        } catch (e: RemoteException) {
            resultCallback?.onError(actionName, GSDKError(-1, e.toString()))
            null
        }
    }

    companion object {
        private val instance = WebAidlClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
