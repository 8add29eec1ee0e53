/*
 * Acts as the client side of the recorder service: it binds to SRService and forwards start, stop
 * and timestamp requests to the bound IScreenRecorder. As an IScreenRecorderClient stub it also
 * receives the service's events and results. prepare must run first, and because binding completes
 * asynchronously in onServiceConnected, a start made before then returns 11. start passes this
 * object to the service so results can flow back to callback, and stop info updates the matching
 * round in RecordManager.mRecordMaps.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.bytedance.ttgame.module.screenrecord.IScreenRecorder
import com.bytedance.ttgame.module.screenrecord.IScreenRecorderClient
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.api.IRecorder
import com.bytedance.ttgame.module.screenrecord.api.IRecorderProxyCallback
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.RecordEventListener
import timber.log.Timber

internal class ScreenRecorderProxy(val callback: IRecorderProxyCallback)
    : IScreenRecorderClient.Stub(), IRecorder {

    companion object {
        const val TAG = "ScreenRecorderProxy"
    }

    /**
     * Set only in onServiceConnected and cleared on disconnect or release; every forwarding call
     * checks it first.
     */
    private var proxy: IScreenRecorder? = null

    private var mConnection: ServiceConnection? = null

    var videoInfo: Map<Any?, Any?>? = null

    private var mRoundId: String? = null
    private var mVideoPath: String? = null

    override fun prepare(activity: Activity) {
        val intent = Intent(activity, SRService::class.java)
        // Either field being set counts as connected, so a bind still in progress is not repeated.
        if (proxy != null || mConnection != null) {
            Util.debugLog( "已经连接上了对端，不再重复连接")
        } else {
            val connection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    Util.debugLog( "service connected")
                    proxy = IScreenRecorder.Stub.asInterface(service)
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    Util.debugLog( "service disconnected, name: $name")
                    proxy = null
                }
            }
            val ret: Boolean = activity.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)
            // Kept only when binding succeeded, so a failed bind leaves both fields null and a
            // later prepare tries again.
            if (ret) mConnection = connection

            Util.debugLog( "bind service ret: $ret")
        }
    }

    /**
     * Unbinds what prepare bound, once a later prepare has put another proxy in this one's place.
     */
    fun release(context: Context) {
        mConnection?.let { context.unbindService(it) }
        mConnection = null
        proxy = null
    }

    override fun start(config: RecordConfig, videoPath: String, roundId: String): Int {
        Util.debugLog( "ScreenRecorderProxy start() called with: quality = $config.quality, videoPath = $videoPath, roundId = $roundId")
        proxy?.also {
            try {
                mRoundId = roundId
                mVideoPath = videoPath
                // A non-positive fps becomes 30, so 0 gives 30. The quality is sent by ordinal,
                // and a null config.quality throws inside the try, which returns 12.
                it.start(config.quality!!.ordinal, if (config.fps <= 0) 30 else config.fps, videoPath, this)
                // 0 only means the remote call returned without throwing.
                return 0
            } catch (e: Exception) {
                Util.debugLog( "start with exception. ")
                Timber.tag("screenrecord-debug").e(e)
                e.printStackTrace()
                return 12
            }
        }?: kotlin.run {
            Util.debugLog( "Fail to establish connection with WorkerService. Did not call prepare?")
            return 11
        }
    }

    /**
     * Pause and resume are not supported here and always report false.
     */
    override fun pause(): Boolean {
        return false
    }

    override fun resume(): Boolean {
        return false
    }

    override fun setRecordEventListener(listener: RecordEventListener?) {
    }

    override fun stop(): Boolean {
        try {
            proxy?.stop()
            // NO_ERROR is reported to callback once the remote stop returns, and also when no
            // proxy is bound.
            onResult(RecordError.NO_ERROR.ordinal, "")
            return true
        } catch (e: Exception) {
            Util.debugLog( "stop with exception. ")
            Timber.tag("screenrecord-debug").e(e)
            e.printStackTrace()
            return false
        }
    }

    override fun fetchCurrentRecordingTimestamp(): Long {
        // Returns 0 both when the remote call throws and when no proxy is bound.
        proxy?.also {
            try {
                return it.fetchRecordingTimestamp()
            } catch (e: Exception) {
                Util.debugLog( "fetch recording time with exception. ")
                Timber.tag("screenrecord-debug").e(e)
                e.printStackTrace()
                return 0
            }
        }?: return 0L.also {
            Util.debugLog( "Fail to establish connection with WorkerService. Did not call prepare?")
        }
    }

    override fun onEvent(eventName: String?, errCode: Int, duration: Int, extra: String?) {
        // A null event name is recorded as "undefine".
        Util.debugMonitor(
            event = if (null == eventName) "undefine" else eventName,
            status = errCode,
            extra = extra,
            duration = duration.toLong()
        )
    }

    override fun onPrepareResult(ret: Boolean) {
        callback.onPrepareResult(ret)
    }

    override fun onResult(code: Int, err: String?) {
        // Only the code is forwarded; err is dropped.
        callback.onVideoResult(code)
    }

    /**
     * Values arrive as strings from ScreenRecorderHolder.stop; the map is empty when the recorder
     * never started, and then no round is updated. A round is updated only when roundId is set and
     * present in mRecordMaps.
     */
    override fun onStop(videoInfo: Map<Any?, Any?>) {
        this.videoInfo = videoInfo

        mRoundId?.takeIf { videoInfo.isNotEmpty() }?.let { roundId ->
            (RecordManager.mRecordMaps[roundId])?.also { roundInfo ->
                val firstTsUs: Long = (videoInfo["firstTimeStampUs"] as String).toLong()
                val lastTsUs: Long = (videoInfo["lastTimeStampUs"] as String).toLong()

                // The round gets the path from the last start, with both numeric fields zero.
                roundInfo.videoRecordInfo = RecordManager.VideoRecordInfo(mVideoPath, 0, 0)
                val count: Int = (videoInfo["formatChangeCount"] as String).toInt()
                val info: String = videoInfo["formatInfo"] as String

                // Status is -1 and the format change count goes in as reasonCode, so 2 changes
                // give reasonCode 2.
                Util.debugMonitor("onRecordStop", -1, info, "roundId:$roundId" + ", firstTsUs:" + firstTsUs + ", lastTsUs:"+ lastTsUs, reasonCode = count)
            }
        }
    }
}
