/*
 * Keeps one map of extra key/value data that the crash reporter attaches to reports. Build
 * identifiers, CPU architecture and SDK version are filled once at construction. getUserData
 * refreshes thread and memory figures for Java, launch and native crashes, and the root flag for
 * every type, before returning the same live map.
 */
package gsdk.impl.crash.DEFAULT

import com.bytedance.crash.AttachUserData
import com.bytedance.crash.CrashType
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.sdk.module.utils.DeviceInfo

class CrashUserData: AttachUserData {
    private val userData = HashMap<String, String>()
    private var rootStatus: String = ""

    init {
        userData["git_sha"] = "8abcbbc"
        userData["git_branch"] = "release_3.20.0.0"
        userData["abi"] = System.getProperty("os.arch") ?: ""
        // The config service must be registered before construction, because the non-null
        // assertion throws otherwise.
        userData["sdkVersion"] = ((ModuleManager.getService(IGameSdkConfigService::class.java))!!.sdkVersion)
    }

    //update root status
    private fun updateRootStatus() {
        // The root check runs only while rootStatus is empty, so once it is computed or set
        // through setRootStatus, later reports reuse that string.
        if (rootStatus.isEmpty()) {
            rootStatus = DeviceInfo.isRooted().toString()
        }
        userData["root"] = rootStatus
    }

    private fun updateThreadInfo() {
        var threadOOMInfo = DeviceInfo.getThreadOOMInfo()
        userData["vmPeak"] = threadOOMInfo.vmPeak.toString()
        userData["vmSize"] = threadOOMInfo.vmSize.toString()
        userData["fdCount"] = threadOOMInfo.fdCount.toString()
        userData["maxFdCount"] = threadOOMInfo.maxFdCount.toString()
        userData["threadCount"] = threadOOMInfo.threadCount.toString()
    }

    val userDataMap: MutableMap<String, String>
        get() = userData

    fun getRootStatus(): String {
        return rootStatus
    }

    override fun getUserData(type: CrashType?): MutableMap<String, String> {
        if(CrashType.JAVA == type || CrashType.LAUNCH == type || CrashType.NATIVE == type) {
            updateThreadInfo()
        }
        updateRootStatus()
        return userData
    }

    fun setRootStatus(rootStatus: String){
        this.rootStatus = rootStatus
    }
}
