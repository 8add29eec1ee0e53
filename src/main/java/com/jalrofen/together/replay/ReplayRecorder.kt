/*
 * Records the screen while the game activity is in front and keeps finished clips in a list,
 * handing back the latest one as a replay. currentVideoPath doubles as the in-progress flag: it is
 * set when recording starts, cleared when the record service reports a result, and checked by
 * start, stop and clear. stopRecording's outcome reaches the callback registered in
 * startRecording, which reads the clip's duration and appends the clip. fetchLastReplay trims long
 * clips through the process service, and scheduleDelayedClear later deletes every clip file unless
 * a recording is running.
 */
package com.jalrofen.together.replay

import android.app.Activity
import android.media.MediaMetadataRetriever
import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType
import com.bytedance.ttgame.module.screenrecord.api.IRecordService
import com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService
import com.bytedance.ttgame.module.screenrecord.api.Quality
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.ReplayRangeInfo
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResult
import com.bytedance.ttgame.module.screenrecord.api.SampleCutResultCallback
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordResult
import com.bytedance.ttgame.rocketapi.Rocket
import com.jalrofen.together.HamletApplication
import com.jalrofen.together.activity.UnityActivity
import com.jalrofen.together.model.ReplayModel
import com.jalrofen.together.util.CommonUtil
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.util.ThreadUtil
import java.io.File

//全局单例录像器
object ReplayRecorder {

    // 定义回调接口
    interface ReplayCallback {
        /** model is null when the round has no replay to give. */
        fun onReplayReady(model: ReplayModel?)
    }

    private val TAG: String = CommonUtil.addLogPrefix("Replay")

    /**
     * Clips are kept in the order they finished; only the last one is ever read, and each entry's
     * videoDuration is in seconds.
     */
    private var mRecordList : MutableList<ReplayModel> = mutableListOf()
    private var currentVideoPath : String? = null
    /**
     * Medium quality with the realtime audio engine. The field is never reassigned, so the !! in
     * startRecording cannot fail.
     */
    private var recordConfig: RecordConfig? = RecordConfig(Quality.MEDIUM,0, AudioEngineType.REALTIME,0,0,null)

    private val recordService = Rocket.getInstance()
        .getComponent(IRecordService::class.java)

    private val processService = Rocket.getInstance()
        .getComponent(ISimpleProcessService::class.java)

    private fun clearReplayListAsync(){
        // Runs the deletions on the executor, so file I/O stays off the main thread that
        // scheduleDelayedClear posts from.
        ThreadUtil.getExecutor().execute {
            clearReplayList()
        }
    }

    private fun clearReplayList(){
        // While a recording is running, nothing is deleted, not even older clips, and the skipped
        // clear is not retried.
        if(currentVideoPath.isNullOrEmpty().not()){
            HamletLogUtil.d(TAG,"recording now, do not clear")
            return
        }
        HamletLogUtil.d(TAG,"clearScreenRecordList,list size= ${mRecordList.size}")

        mRecordList.forEach {
            deleteLocalFile(it.videoPath)
        }
        mRecordList.clear()
    }

    private fun deleteLocalFile(filePath: String){
        HamletLogUtil.d(TAG,"deleteLocalFile filePath = $filePath" )
        val file = File(filePath)
        if(file.exists()){
            file.delete()
        }
    }

    private fun isInnerRecordSupported(): Boolean {
        return recordService.isSupportInnerRecord()
    }

    fun scheduleDelayedClear(){
        ThreadUtil.getMainHandler().postDelayed({
            clearReplayListAsync()
        }, 3000)
    }

    //取最后一段录像，超过62s时截取其中最后的60s
    fun fetchLastReplay(callback: ReplayCallback) {
        // With no recording, the callback gets no replay.
        if(mRecordList.isEmpty()){
            HamletLogUtil.d(TAG,"mRecordList isEmpty")
            callback.onReplayReady(null)
            return
        }
        // Takes the newest finished clip without removing it, so repeated calls see the same clip.
        val model =  mRecordList[mRecordList.lastIndex]
        // A clip of 62 seconds or less is returned whole.
        if(model.videoDuration > 62){
            // Keeps a 60-second span that ends one second before the end; for a 100-second clip,
            // the range is 39 to 99.
            val replayRangeInfoList = mutableListOf(ReplayRangeInfo(model.videoDuration - 61, model.videoDuration - 1))
            processService.sampleProcessVideo(model.videoPath,replayRangeInfoList, object:
                SampleCutResultCallback{
                override fun onProgress(f: Float) {
                    super.onProgress(f)
                }
                override fun onResult(sampleCutResult: SampleCutResult) {
                    // If the cut fails, the callback gets no replay.
                    if(sampleCutResult.gsdkError.isSuccess){
                        // The trimmed clip is a new model pointing at the merged output, with its
                        // duration fixed at 60. It is not added to the list.
                        callback.onReplayReady(ReplayModel(sampleCutResult.mergedVideoPath,60f))
                    } else {
                        callback.onReplayReady(null)
                    }
                }
            })
        }else{
            callback.onReplayReady(model)
        }
    }

    fun startRecording(){
        if(currentVideoPath.isNullOrEmpty().not()){
            HamletLogUtil.d(TAG,"recording now ")
            return
        }

        // Only a UnityActivity in front is recorded, and only if the service supports inner
        // recording; otherwise prepare is never called.
        val activity : Activity?  =  HamletApplication.getInstance().currentActivity
        //只录制游戏内的视频
        if(activity !is UnityActivity){
            HamletLogUtil.d(TAG,"outside game, do not need record")
            return
        }
        if(!isInnerRecordSupported()){
            HamletLogUtil.d(TAG,"do not support record")
            return
        }

        // Recording starts only after a successful prepare. If prepare fails, currentVideoPath
        // stays null and nothing is recorded.
        recordService.prepare(activity,object : ScreenRecordCallback{
            override fun onPrepareResult(b: Boolean) {
                HamletLogUtil.d(TAG,"onPrepareResult ${b}" )
                if(b){
                    HamletLogUtil.d(TAG,"startScreenRecord" )
                    recordService.setUsingInnerRecord(true)
                    currentVideoPath = recordService.startScreenRecord(recordConfig!!)
                }
            }
            override fun onResult(screenRecordResult: ScreenRecordResult) {
                HamletLogUtil.d(TAG, " screen record res=$screenRecordResult" )
                if(screenRecordResult.gsdkError.isSuccess){
                    // This read must happen before currentVideoPath is reset at the end of this
                    // callback.
                    val video = recordService.getPureRecordVideo(currentVideoPath)
                    HamletLogUtil.d(TAG, " get video res=$video" );
                    if (video != null && video.gsdkError?.isSuccess == true) {
                        val videoPath = video.videoPath

                        // 获取视频时长
                        try {
                            val retriever = MediaMetadataRetriever()
                            try {
                            retriever.setDataSource(videoPath)
                            // The metadata duration is milliseconds as text, so "65432" becomes
                            // 65.432 seconds. Missing or non-numeric metadata gives null, and the
                            // clip is not added.
                            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toFloatOrNull()?.div(1000) // 转换为秒
                            duration?.let {
                                mRecordList.add(ReplayModel(videoPath,it))
                            }
                            } finally {
                                retriever.release()
                            }

                        } catch (e:Exception){
                            HamletLogUtil.e(TAG,"getVideo fail,${e.printStackTrace()}" );
                        }
                    } else {
                        HamletLogUtil.e(TAG,"getVideo fail" );
                    }
                }else{
                    HamletLogUtil.e(TAG,"screen record fail" );
                }
                // Cleared on every outcome, so a failed recording still lets the next start and
                // clear proceed.
                currentVideoPath = null
            }
        })
    }

    fun stopRecording(){
        // Stop is only sent while a path is held; the clip itself arrives later through onResult.
        if(currentVideoPath.isNullOrEmpty().not()){
            HamletLogUtil.d(TAG,"stop recording" )
            recordService.stopScreenRecord()
        }
        else{
            HamletLogUtil.d(TAG,"do not need stop recording" )
        }
    }
}
