/*
 * Looks up per-round recording metadata in a shared concurrent map keyed by round id and answers
 * requests for the recorded video file, the recorded audio file, or a mix of the two. Each file
 * result carries a millisecond offset taken from the first video and audio timestamps. Nothing in
 * this object writes to the map; all three methods only read it. Failures come back as result
 * objects carrying an error, not as exceptions. Mixing runs an FFmpegProxy job on the Util.worker
 * thread and posts the callback on the main thread.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.bytedance.ttgame.module.screenrecord.offsetStr
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.module.screenrecord.GetRecordVideoError
import com.bytedance.ttgame.module.screenrecord.IProcessMonitor
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.WrapperGSDKError
import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType
import com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback
import com.bytedance.ttgame.module.screenrecord.api.RecordAudioResult
import com.bytedance.ttgame.module.screenrecord.api.RecordConfig
import com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.process.FFmpegProxy
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object RecordManager {

    val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Concurrent map, so lookups can happen from any thread while entries change. A missing round
     * id is reported as ROUND_ID_ERROR.
     */
    val mRecordMaps = ConcurrentHashMap<String, RecordInfo>()

    /**
     * Debug events follow one pattern: -1 on entry, 0 on success and 1 on failure with an error
     * code. On any failure the path is empty and the offset is 0L.
     */
    fun getRecordSourceVideo(roundId: String): RecordVideoResult {
        Util.debugMonitor("get_record_source_video", -1)
        val info = mRecordMaps[roundId] ?: return RecordVideoResult(
            roundId,
            "",
            0L,
            GetRecordVideoError.ROUND_ID_ERROR.toGSDKError()
        ).also {
            Util.debugMonitor("get_record_source_video", 1, null, null, GetRecordVideoError.ROUND_ID_ERROR.toCode())
        }

        // If the video info or its path is null, the non-null assertion below throws. The catch
        // block then reports it as a post-process error.
        val filePath = info.videoRecordInfo?.filePath
        return try {
            if (!File(filePath!!).exists()) RecordVideoResult(
                roundId, "", 0L, GetRecordVideoError.FILE_NOT_EXIST.toGSDKError()
            ).also {
                Util.debugMonitor("get_record_source_video", 1, null, null, GetRecordVideoError.FILE_NOT_EXIST.toCode())
            } else {
                // Timestamps are in microseconds, and 0 means no timestamp. For example, audio at
                // 2,500,000 and video at 1,000,000 give an offset of 1,500 ms. If the video
                // started later, the offset is 0.
                val audioTs = mRecordMaps[roundId]?.audioRecordInfo?.firstTsUs ?: 0L
                val videoTs = mRecordMaps[roundId]?.videoRecordInfo?.firstTsUs ?: 0L
                // Milliseconds by which the audio started after the video
                val offset = if (audioTs > 0 && videoTs > 0 && audioTs > videoTs) (audioTs - videoTs) / 1000 else 0L
                Util.debugMonitor("get_record_source_video", 0, "path:$filePath, offset:$offset")
                RecordVideoResult(
                    roundId, filePath, offset, GetRecordVideoError.SUCCESS.toGSDKError()
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Util.debugMonitor("get_record_source_video", 1, null, null, WrapperGSDKError.getPostProcessReasonCode(e))
            RecordVideoResult(
                roundId, "", 0L, WrapperGSDKError.getPostProcessGSDKError(e)
            )
        }
    }

    fun getRecordSourceAudio(roundId: String): RecordAudioResult {
        Util.debugMonitor("get_record_source_audio", -1)
        val info = mRecordMaps[roundId] ?: return RecordAudioResult(
            roundId,
            "",
            0L,
            GetRecordVideoError.ROUND_ID_ERROR.toGSDKError()
        ).also {
            Util.debugMonitor("get_record_source_audio", 1, null, null, GetRecordVideoError.ROUND_ID_ERROR.toCode())
        }

        return try {
            // DEFAULT maps to an empty path, which never exists, so it always ends as
            // FILE_NOT_EXIST. A null config falls to the else branch, and a null audioPath becomes
            // "" through orEmpty.
            val filePath = when (info.config?.audioEngineType) {
                AudioEngineType.DEFAULT -> ""
                AudioEngineType.REALTIME -> info.audioRecordInfo?.filePath
                else -> info.config?.audioPath
            }.orEmpty()
            val file = File(filePath)
            // A file of 44 bytes or fewer counts as missing, just like an absent one.
            if (!file.exists() || file.length() <= 44) {
                RecordAudioResult(
                    roundId, "", 0L, GetRecordVideoError.FILE_NOT_EXIST.toGSDKError()
                ).also {
                    Util.debugMonitor("get_record_source_audio", 1, null, null, GetRecordVideoError.FILE_NOT_EXIST.toCode())
                }
            } else {
                // This mirrors the video case with the sides swapped. Video at 3,000,000 and audio
                // at 1,000,000 give 2,000 ms.
                val audioTs = mRecordMaps[roundId]?.audioRecordInfo?.firstTsUs ?: 0L
                val videoTs = mRecordMaps[roundId]?.videoRecordInfo?.firstTsUs ?: 0L
                // Milliseconds by which the video started after the audio
                val offset = if (audioTs > 0 && videoTs > 0 && videoTs > audioTs) (videoTs - audioTs) / 1000 else 0L
                Util.debugMonitor("get_record_source_audio", 0, "path:$filePath, offset:$offset")
                RecordAudioResult(
                    roundId, filePath, offset, GetRecordVideoError.SUCCESS.toGSDKError()
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Util.debugMonitor("get_record_source_audio", 1, null, null, WrapperGSDKError.getPostProcessReasonCode(e))
            RecordAudioResult(
                roundId, "", 0L, WrapperGSDKError.getPostProcessGSDKError(e)
            )
        }
    }

    fun mixVideoAndAudio(
        context: Context,
        roundId: String,
        videoPath: String?,
        audioPath: String?,
        callback: GetRecordVideoCallback?
    ) {
        Util.debugMonitor("gsdk_replay_mix_record_source", -1)
        // This check runs before any thread switch, so the callback fires synchronously on the
        // caller's thread. The results further down arrive on the main thread instead.
        if (videoPath == null || !File(videoPath).exists()) {
            Util.debugMonitor("gsdk_replay_mix_record_source", 1, null, null, GetRecordVideoError.FILE_NOT_EXIST.toCode())
            callback?.onResult(
                RecordVideoResult(
                    roundId, "", 0L, GetRecordVideoError.FILE_NOT_EXIST.toGSDKError()
                )
            )
            return
        }
        // The current time in milliseconds becomes part of the output file name.
        val timeStamp = System.currentTimeMillis().toString()
        // Storage directories are initialised on demand when no root directory is set yet.
        if (com.bytedance.ttgame.module.screenrecord.lib.common.StorageManager.rootDir == null) {
            com.bytedance.ttgame.module.screenrecord.lib.common.StorageManager.initDirs(context)
        }
        val dir = File(com.bytedance.ttgame.module.screenrecord.lib.common.StorageManager.rootDir, "record_video_dir")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val saveFile = File(dir, "record_video_$timeStamp.mkv")
        val videoOutputPath = saveFile.absolutePath
        val ffmpegProxy = FFmpegProxy(context)
        val config = mRecordMaps[roundId]?.config
        val audioTs = mRecordMaps[roundId]?.audioRecordInfo?.firstTsUs ?: 0L
        val videoTs = mRecordMaps[roundId]?.videoRecordInfo?.firstTsUs ?: 0L
        // At most one of these two values is nonzero. Audio at 1,000,000 and video at 1,400,000
        // give amixDelayTime 400 and shiftedAudioHeadDropTime 0. Swapping the two timestamps gives
        // 0 and 400. Both values are passed to mux as strings through offsetStr.
        val amixDelayTime = if (audioTs > 0 && videoTs > 0 && videoTs > audioTs) (videoTs - audioTs) / 1000 else 0L
        val shiftedAudioHeadDropTime = if (audioTs > 0 && videoTs > 0 && audioTs > videoTs) (audioTs - videoTs) / 1000 else 0L

        // Muxing happens only when the round has a config, its engine is not DEFAULT, and an audio
        // path was given. Otherwise the source video file is emitted unchanged.
        val mixAction = if (config != null && config.audioEngineType != AudioEngineType.DEFAULT && audioPath != null) {
            ffmpegProxy.mux(
                ReplayManager.debug,
                amixDelayTime.offsetStr(),
                shiftedAudioHeadDropTime.offsetStr(),
                videoPath,
                audioPath,
                videoOutputPath,
                object : IProcessMonitor {
                    // Forwards FFmpeg process events to Util.debugProcessMonitor. It adds this
                    // call's roundId and fixed values for the remaining slots, and passes
                    // videoOffset, duration, outputSize, config and audioOffset through.
                    override fun debugProcessMonitor(event: String, errorCode: Int, resultCode: Number, inputSize: Int?, duration: Long?, outputSize: Int?, config: Int?, audioOffset: Long?, videoOffset: Long, extra: String, gitBranch: Int?, gitCommitId: Int?, ret: Int?) {
                        Util.debugProcessMonitor(
                            event, errorCode, 5, resultCode, 0, 0, roundId, videoOffset, duration, outputSize, config, audioOffset, extra, gitBranch, gitCommitId, ret
                        )
                    }
                }
            )
        } else {
            Observable.just(File(videoPath))
        }
        // The success result always carries offset 0L, whether the file is the muxed output or the
        // original video.
        mixAction.subscribeOn(Schedulers.from(Util.worker))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Util.debugMonitor("gsdk_replay_mix_record_source", 0, null, "videoPath:" + it.absolutePath)
                callback?.onResult(
                    RecordVideoResult(
                        roundId, it.absolutePath, 0L,
                        GetRecordVideoError.SUCCESS.toGSDKError()
                    )
                )
            }, {
                Util.debugMonitor("gsdk_replay_mix_record_source", 1, null, null, WrapperGSDKError.getPostProcessReasonCode(it))
                callback?.onResult(
                    RecordVideoResult(
                        roundId, "", 0L, WrapperGSDKError.getPostProcessGSDKError(it)
                    )
                )
            })
    }

    /**
     * Per-round state held in mRecordMaps. Fields are mutable so they can be updated in place
     * after the entry is created. This object's methods read only config and the two nested infos.
     */
    data class RecordInfo(
        var roundId: String,
        var config: RecordConfig?,
        var startTsUs: Long,
        var videoEnd: Boolean = false,
        var videoRecordInfo: VideoRecordInfo? = null,
        var audioEnd: Boolean = false,
        var audioRecordInfo: AudioRecordInfo? = null
    )


    /**
     * Its firstTsUs of 0 means no frame timestamp, and every offset calculation above then yields
     * 0.
     */
    data class VideoRecordInfo(
        var filePath: String? = null,
        var firstTsUs: Long = 0L,
        var lastTsUs: Long = 0L
    )

    /**
     * Same shape as VideoRecordInfo. Its filePath is used only when the audio engine type is
     * REALTIME.
     */
    data class AudioRecordInfo(
        var filePath: String? = null,
        var firstTsUs: Long = 0L,
        var lastTsUs: Long = 0L
    )
}
