/*
 * Exposes replay-video sharing by wrapping each public call in enter and exit reports to the
 * ModuleApiMonitor. Both the foreground and the background variant then go through doShareVideo.
 * doShareVideo builds a video-only share model carrying a game-extra JSON, and wraps the caller's
 * callback in ShareCallbackWrapper so results are reported before the caller sees them. It then
 * hands the model to the share service. The Retrofit instance lives in a companion field shared by
 * all instances, and init must run before any share because doShareVideo dereferences it with !!.
 */
package com.bytedance.ttgame.module.screenrecord

import android.app.Activity
import android.net.Uri
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.screenrecord.api.IReplayShareService
import com.bytedance.ttgame.module.screenrecord.secureevent.SecureEventHelper
import com.bytedance.ttgame.module.share.api.IShareService
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback
import com.bytedance.ttgame.module.share.api.entity.TTDYAnchorAppInfo
import com.bytedance.ttgame.module.share.api.entity.TTShareModel
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType
import org.json.JSONObject
import java.io.File

internal class ReplayShareService : IReplayShareService {

    @JvmField
    val moduleApiMonitor: ModuleApiMonitor = ModuleApiMonitor()

    companion object {
        // Set only by init and read by doShareVideo for the secure event upload. Because it sits
        // in the companion, one value serves every instance, and a later init replaces it.
        var mRetrofit: IRetrofit? = null
    }

    fun init(iRetrofit: IRetrofit) {
        ReplayShareService.mRetrofit = iRetrofit
    }

    override fun shareBehindEnable(): Boolean {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IReplayShareService",
            "com.bytedance.ttgame.module.screenrecord.ReplayShareService",
            "shareBehindEnable",
            arrayOf(),
            "boolean"
        )
        // Delegates entirely to the share service; the !! means a missing IShareService throws
        // instead of returning false.
        val ret = ModuleManager.getService(IShareService::class.java)!!.shareBehindEnable()
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IReplayShareService",
            "com.bytedance.ttgame.module.screenrecord.ReplayShareService",
            "shareBehindEnable",
            arrayOf(),
            "boolean"
        )
        return ret
    }

    override fun shareVideo(
        activity: Activity,
        localPath: String,
        aid: String,
        shareId: String,
        serverId: Int,
        roleId: String,
        hashTag: ArrayList<String>?,
        callback: TTShareEventCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IReplayShareService",
            "com.bytedance.ttgame.module.screenrecord.ReplayShareService",
            "shareVideo",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "int",
                "java.lang.String",
                "java.util.ArrayList",
                "com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback"
            ),
            "void"
        )
        // On the foreground path the title is fixed to an empty string and both behind flags are
        // false, so doShareVideo calls share rather than shareContentBehind.
        doShareVideo(
            activity = activity, localPath = localPath, shareId = shareId, hashTag = hashTag,
            aid = aid, serverId = serverId, roleId = roleId, title = "",
            isBehind = false, behindFlag = false, callback = callback
        )
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IReplayShareService",
            "com.bytedance.ttgame.module.screenrecord.ReplayShareService",
            "shareVideo",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "int",
                "java.lang.String",
                "java.util.ArrayList",
                "com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback"
            ),
            "void"
        )
    }

    override fun shareVideoBehind(
        activity: Activity,
        localPath: String,
        aid: String,
        shareId: String,
        serverId: Int,
        roleId: String,
        title: String?,
        hashTag: ArrayList<String>?,
        behindFlag: Boolean,
        callback: TTShareEventCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IReplayShareService",
            "com.bytedance.ttgame.module.screenrecord.ReplayShareService",
            "shareVideoBehind",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.util.ArrayList",
                "boolean",
                "com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback"
            ),
            "void"
        )
        // On the background path the caller's title and behindFlag pass through unchanged, and
        // isBehind set to true routes the model to shareContentBehind.
        doShareVideo(
            activity = activity, localPath= localPath, shareId = shareId, hashTag = hashTag,
            aid = aid, serverId = serverId, roleId = roleId, title = title,
            isBehind = true, behindFlag = behindFlag, callback = callback
        )
        moduleApiMonitor.onApiExit(
            "screenrecord:impl:DEFAULT",
            "com.bytedance.ttgame.module.screenrecord.api.IReplayShareService",
            "com.bytedance.ttgame.module.screenrecord.ReplayShareService",
            "shareVideoBehind",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.String",
                "int",
                "java.lang.String",
                "java.lang.String",
                "java.util.ArrayList",
                "boolean",
                "com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback"
            ),
            "void"
        )
    }

    private fun doShareVideo(
        activity: Activity,
        localPath: String,
        shareId: String,
        hashTag: ArrayList<String>?,
        aid: String,
        serverId: Int,
        roleId: String,
        title: String?,
        isBehind: Boolean,
        behindFlag: Boolean,
        callback: TTShareEventCallback
    ) {
        // This text only goes to the debug monitor below and is not part of the share model.
        val extra = "localPath: $localPath, shareId: $shareId, hashTag: $hashTag, aid: $aid behind: $isBehind"
        val isNetUrl = localPath.startsWith("http")
        // Reports the share start with 1 when behind and 0 otherwise, and with 0 for network URLs
        // and 1 for local files. ShareCallbackWrapper reports the same flags again when the result
        // arrives.
        Util.debugShareMonitor("share", if (isBehind) 1 else 0,
            0, if (isNetUrl) 0 else 1, 0, aid, 0, extra)
        Util.monitor("gsdk_replay_share", 0)
        replayShare(isBehind, shareId)
        val builder = TTShareModel.Builder().setIsOnlyShareVideo(true)
            .setVideoUrl(if (isNetUrl) localPath else Uri.fromFile(File(localPath)).path)
            .setTitle(title)
            .setShareType(TTShareItemType.DOUYIN)
            .setExtraParams(shareId)
            .setHashTag(hashTag)
        // Builds the game extra JSON attached to the share from aid, app_id, server_id, role_id,
        // share_id and sdk_open_id. A missing core or config service gives empty strings for
        // app_id and sdk_open_id rather than failing.
        val dyInfo = TTDYAnchorAppInfo().apply {
            setAnchorBusinessType(10)
            val extraInfo = JSONObject()
        extraInfo.put("aid", aid)
        val service = ModuleManager.getService(ICoreInternalService::class.java)
            extraInfo.put("app_id", service?.sdkConfig?.appId ?: "")
        extraInfo.put("server_id", serverId)
        extraInfo.put("role_id", roleId)
        extraInfo.put("share_id", shareId)
        val gameSdkSer = ModuleManager.getService(IGameSdkConfigService::class.java)
            extraInfo.put("sdk_open_id", gameSdkSer?.uniqueId ?: "")
            setGameExtra(extraInfo)
        }
        builder.setTTDYAnchorAppInfo(dyInfo)
        // The wrapper gets isBehind, isNetUrl, aid and shareId so that the result it reports later
        // carries the same identifiers as the start report above.
        val shareModel = builder.setEventCallBack(
            ShareCallbackWrapper(isBehind, isNetUrl, aid, shareId, callback)
        ).build()
        if (isBehind) {
            ModuleManager.getService(IShareService::class.java)!!.shareContentBehind(activity, shareModel, behindFlag)
        } else {
            ModuleManager.getService(IShareService::class.java)!!.share(activity, shareModel)
        }
        // The upload runs right after the share call is issued, not after its result arrives, and
        // needs mRetrofit to have been set by init. The open id falls back to an empty string, and
        // the server id is sent as text.
        SecureEventHelper.secureEventUpload(
            mRetrofit!!, ModuleManager.getService(IGameSdkConfigService::class.java)?.uniqueId ?: "", roleId, serverId.toString()
        )
    }
}
