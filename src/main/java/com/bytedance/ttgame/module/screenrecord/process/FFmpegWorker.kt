/*
 * Builds ffmpeg command lines for cutting, muxing and joining recorded media, and runs them
 * through FFmpegCmd, reporting back through IVECompileListener. Most jobs go through executeCmd,
 * which turns FFmpegCmd's success, failure and progress into onCompileFinished codes, where 0
 * means success. Jobs with several steps are chained: the next command starts only from the
 * previous one's finish callback. So steps run one after another, and the first non-zero code ends
 * the chain and reaches the caller. crop writes segments to each CutInfo.outPath, which are the
 * same paths concat passes on to FFmpegCmd.concat.
 */
package com.bytedance.ttgame.module.screenrecord.process

import android.content.Context
import android.media.MediaMetadataRetriever

import com.bytedance.game.gffmpeg.CmdList
import com.bytedance.game.gffmpeg.FFmpegCmd
import com.bytedance.ttgame.module.screenrecord.CutInfo
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.VEVideoInfo
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager

import timber.log.Timber

/**
 * Holds no state of its own; each job's data lives in the arguments and listener closures it
 * passes along.
 */
object FFmpegWorker {

    /**
     * Cuts every segment in one ffmpeg run, with a single -i. Each segment's -ss, -t and codec
     * options are placed before that segment's output path, so they apply only to that output. The
     * lists are read by the indices of stTimes, so outPaths and durations must be at least as
     * long.
     */
    private fun batchCrop(
        inVideoPath: String,
        isVideo: Boolean,
        outPaths: List<String>,
        stTimes: List<String>,
        durations: List<String>,
        callback: IVECompileListener,
        audioEnCoder: String
    ) {
        val cmd = CmdList()
        cmd.append("ffmpeg")
        cmd.append("-y")
        cmd.append("-i").append(inVideoPath)
        // For two segments the command reads: ffmpeg -y -i in -ss s0 -t d0 -acodec enc [video
        // options] out0 -ss s1 -t d1 -acodec enc [video options] out1.
        for (i in stTimes.indices) {
            cmd.append("-ss").append(stTimes[i])
            cmd.append("-t").append(durations[i])
            cmd.append("-acodec").append(audioEnCoder)
            if (isVideo) {
                // When the source is mkv and this output is not, only the input's video streams
                // are mapped into this output, so no audio stream is written to it.
                if (inVideoPath.endsWith("mkv", true) && !outPaths[i].endsWith(
                        "mkv",
                        true
                    )
                ) {
                    cmd.append("-map").append("0:v")
                }
                // Video is stream-copied, not re-encoded; audio passes (isVideo false) get no
                // video options at all.
                cmd.append("-vcodec").append("copy")
            }
            cmd.append(outPaths[i])
        }

        Timber.tag("screenrecord-debug").d("batchCrop isVideo :$isVideo, cmd: $cmd")
        executeCmd(cmd, callback)
    }

    /**
     * Cuts one segment per ffmpeg run. It starts at index and calls itself with index + 1 from the
     * finish callback, so segments are written strictly in order and the first failure stops the
     * rest. Reaching index == outPaths.size reports success, so an empty list succeeds at once.
     */
    private fun accurateCrop(
        inVideoPath: String,
        isVideo: Boolean,
        outPaths: List<String>,
        stTimes: List<String>,
        durations: List<String>,
        index: Int,
        callback: IVECompileListener,
        audioEnCoder: String = "copy"
    ) {
        if (index == outPaths.size) {
            callback.onCompileFinished(0, "success")
            return
        }
        val cmd = CmdList()
        cmd.append("ffmpeg")
        cmd.append("-y")
        // Here -ss comes before -i, so it seeks on the input rather than trimming the output, and
        // -accurate_seek is the input option for exact positioning. -t, placed after -i, then
        // limits the output length.
        cmd.append("-ss").append(stTimes[index])
        cmd.append("-accurate_seek")
        cmd.append("-i").append(inVideoPath)
        cmd.append("-t").append(durations[index])
        if (isVideo) {
            if (inVideoPath.endsWith("mkv", true) && !outPaths[index].endsWith(
                    "mkv", true
                )
            ) {
                cmd.append("-map").append("0:v")
            }
            cmd.append("-vcodec").append("copy")
        }
        cmd.append("-acodec").append(audioEnCoder)
        cmd.append(outPaths[index])
        Timber.tag("screenrecord-debug").d("accurateCrop isVideo :$isVideo, cmd: $cmd")
        executeCmd(cmd, object : IVECompileListener {

            // Progress of the single-segment runs is not forwarded to callback.
            override fun onProgress(progress: Float) {
            }

            override fun onCompileFinished(error: Int, msg: String?) {
                // On failure, later segments are not attempted, and the caller gets this segment's
                // code.
                if (error != 0) {
                    callback.onCompileFinished(
                        error, "execute: $cmd" + ", Failed: $msg"
                    )
                } else {
                    accurateCrop(
                        inVideoPath,
                        isVideo,
                        outPaths,
                        stTimes,
                        durations,
                        index + 1,
                        callback,
                        audioEnCoder
                    )
                }
            }

            // Cancellation passes straight through to the caller.
            override fun onCancelVE() {
                callback.onCancelVE()
            }

        })
    }

    /**
     * Takes video from the first input and audio from the second (-map 0:v, -map 1:a), each
     * trimmed by its own input -ss. Video is copied and audio is encoded with audioEnCoder. For
     * example, videoSs "2" with audioSs "0" pairs the video from 2 s onward with the audio from
     * its start. -y lets outputFile be overwritten.
     */
    private fun createMuxCmdList(
        orgVideoFile: String, wavFile: String, outputFile: String, audioSs: String = "0",
        videoSs: String = "0", audioEnCoder: String
    ): CmdList {
        val cmdList = CmdList()
        cmdList.append("ffmpeg")
        cmdList.append("-ss")
        cmdList.append(videoSs)
        cmdList.append("-i")
        cmdList.append(orgVideoFile)
        cmdList.append("-ss")
        cmdList.append(audioSs)
        cmdList.append("-i")
        cmdList.append(wavFile)
        cmdList.append("-map").append("0:v").append("-map").append("1:a")
        cmdList.append("-c:v")
        cmdList.append("copy")
        cmdList.append("-c:a")
        cmdList.append(audioEnCoder)
        cmdList.append("-y")
        cmdList.append(outputFile)
        return cmdList
    }

    /**
     * Bridges FFmpegCmd.execCmd to IVECompileListener. Success becomes code 0 with "success",
     * failure keeps ffmpeg's ret and puts the command text in the message, and progress is passed
     * through unchanged. The last argument is 2 when ReplayManager.debug is set and 4 otherwise.
     */
    private fun executeCmd(
        cmd: CmdList,
        callback: IVECompileListener,
        sourceVideoPath: String? = null,
        callbackLogLevel: Int = 4,
        logLevel: Int = 2
    ) {
        FFmpegCmd.execCmd(
            sourceVideoPath,
            cmd,
            object : FFmpegCmd.OnCmdExecListener {
                override fun onSuccess() {
                    callback.onCompileFinished(0, "success")
                }

                override fun onFailure(ret: Int, errorMsg: String?) {
                    callback.onCompileFinished(
                        ret, "execute: $cmd , Failed: $errorMsg"
                    )
                }

                override fun onProgress(progress: Float) {
                    callback.onProgress(progress)
                }
            }, callbackLogLevel, if (ReplayManager.debug) 2 else 4
        )
    }

    /**
     * Muxes the pair at index, then calls itself with index + 1 from the finish callback, so pairs
     * run one at a time in list order. The three lists are read with the same index, and muxList
     * checks beforehand that their sizes match.
     */
    private fun muxListInner(
        videoPathList: List<String>,
        audioPathList: List<String>,
        outPathList: List<String>,
        audioEnCoder: String?,
        callback: IVECompileListener,
        index: Int
    ) {
        // This check runs first, so empty lists succeed without running ffmpeg. A null
        // audioEnCoder falls back to copy.
        if (index == videoPathList.size) {
            callback.onCompileFinished(0, "success")
            return
        }

        val videoPath = videoPathList[index]
        val audioPath = audioPathList[index]
        val outPath = outPathList[index]
        val cmd = createMuxCmdList(videoPath, audioPath, outPath, audioEnCoder = audioEnCoder ?: "copy")
        Timber.tag("screenrecord-debug").d("muxList: $cmd")
        executeCmd(cmd, object : IVECompileListener {

            override fun onProgress(progress: Float) {
                // Each pair's progress is passed on as is, not scaled over the whole list.
                callback.onProgress(progress)
            }

            override fun onCompileFinished(error: Int, msg: String?) {
                if (error != 0) {
                    // The message already holds the failing command, added by executeCmd, so it is
                    // passed on unchanged.
                    callback.onCompileFinished(error, msg)
                } else {
                    muxListInner(
                        videoPathList,
                        audioPathList,
                        outPathList,
                        audioEnCoder,
                        callback,
                        index + 1
                    )
                }
            }

            override fun onCancelVE() {
                callback.onCancelVE()
            }

        })
    }

    /**
     * Joins the files named by each CutInfo.outPath, passed in list order, into concatPath through
     * FFmpegCmd.concat. Success is reported as code 0, and a null failure message is replaced with
     * "execute failed".
     */
    fun concat(
        context: Context,
        cropInfos: List<CutInfo>,
        concatPath: String,
        callback: IVECompileListener
    ) {

        val outPaths = cropInfos.map {
            it.outPath
        }
        FFmpegCmd.concat(
            context,
            outPaths,
            concatPath,
            object : FFmpegCmd.OnCmdExecListener {
                override fun onSuccess() {
                    callback.onCompileFinished(0, "execute success")
                }

                override fun onFailure(ret: Int, errorMsg: String?) {
                    callback.onCompileFinished(
                        ret, errorMsg ?: "execute failed"
                    )
                }

                override fun onProgress(progress: Float) {
                    callback.onProgress(progress)
                }
            }, 4, 2
        )
    }

    /**
     * Cuts video segments first and, when audio is requested, audio segments second. isAccurateCut
     * chooses batchCrop (one run for all segments) or accurateCrop (one run per segment, with
     * input seeking). The audio pass starts only after the video pass reports 0, and its result
     * goes straight to callback. audioEnCoder sets -acodec for the video pass and audioListEncoder
     * for the audio pass, each falling back to copy when null.
     */
    fun crop(
        inVideoPath: String?,
        videoInfoList: List<CutInfo>,
        inAudioPath: String?,
        audioInfoList: List<CutInfo>?,
        audioEnCoder: String?,
        audioListEncoder: String?,
        isAccurateCut: Boolean,
        callback: IVECompileListener
    ) {
        Timber.tag("screenrecord-debug").d(
            "crop() called with: inVideoPath = $inVideoPath, videoInfoList = $videoInfoList, " +
                    "inAudioPath = $inAudioPath, audioInfoList = $audioInfoList, " +
                    "audioEnCoder = $audioEnCoder, isAccurateCut = $isAccurateCut, callback = $callback"
        )
        // Nothing runs when there is no input video or no video segments.
        if (inVideoPath.isNullOrEmpty() || videoInfoList.isEmpty()) {
            return
        }

        val videosOutPath = ArrayList<String>(videoInfoList.size)
        val videosStTime = ArrayList<String>(videoInfoList.size)
        val videosDuration = ArrayList<String>(videoInfoList.size)

        videoInfoList.forEach {
            videosOutPath.add(it.outPath)
            // Start is st and length is ed - st, each formatted by Util.formatFloatTime; for
            // example, st 1.5 and ed 4.0 give a length of 2.5 before formatting.
            videosStTime.add(Util.formatFloatTime(it.st))
            videosDuration.add(Util.formatFloatTime((it.ed - it.st)))
        }

        // Audio is cut only when both an audio path and an audio CutInfo list are given.
        var cropAudio = false
        if (inAudioPath.isNullOrEmpty() || audioInfoList == null) {
            cropAudio = false
        } else {
            cropAudio = true
        }
        // The capacities use the video count only as a hint; these lists grow to audioInfoList's
        // size.
        val audiosOutPath = ArrayList<String>(videoInfoList.size)
        val audiosStTime = ArrayList<String>(videoInfoList.size)
        val audiosDuration = ArrayList<String>(videoInfoList.size)

        audioInfoList?.forEach {
            audiosOutPath.add(it.outPath)
            audiosStTime.add(Util.formatFloatTime(it.st))
            audiosDuration.add(Util.formatFloatTime((it.ed - it.st)))
        }

        if (!isAccurateCut) {
            batchCrop(inVideoPath, true, videosOutPath, videosStTime, videosDuration,
                object : IVECompileListener {
                    override fun onProgress(progress: Float) {
                        callback.onProgress(progress)
                    }

                    override fun onCompileFinished(error: Int, msg: String?) {
                        // A video failure, or a job with no audio, ends here with the video pass's
                        // result.
                        if (error != 0 || !cropAudio) {
                            callback.onCompileFinished(error, msg)
                        } else {
                            // cropAudio being true means inAudioPath is non-empty, so the
                            // empty-string branch is not taken here.
                            batchCrop(
                                if (inAudioPath == null) "" else inAudioPath,
                                false,
                                audiosOutPath,
                                audiosStTime,
                                audiosDuration,
                                callback,
                                if (audioListEncoder == null) "copy" else audioListEncoder
                            )
                        }
                    }

                    override fun onCancelVE() {
                        callback.onCancelVE()
                    }

                },
                if (audioEnCoder == null) "copy" else audioEnCoder
            )
        } else {
            accurateCrop(inVideoPath, true, videosOutPath, videosStTime, videosDuration, 0,
                object : IVECompileListener {
                    override fun onProgress(progress: Float) {
                        callback.onProgress(progress)
                    }

                    override fun onCompileFinished(error: Int, msg: String?) {
                        if (error != 0 || !cropAudio) {
                            callback.onCompileFinished(error, msg)
                        } else {
                            accurateCrop(
                                if (inAudioPath == null) "" else inAudioPath,
                                false,
                                audiosOutPath,
                                audiosStTime,
                                audiosDuration,
                                0,
                                callback,
                                if (audioListEncoder == null) "copy" else audioListEncoder
                            )
                        }
                    }

                    override fun onCancelVE() {
                        callback.onCancelVE()
                    }

                },
                if (audioEnCoder == null) "copy" else audioEnCoder
            )
        }
    }

    /**
     * Returns the duration plus width and height from MediaMetadataRetriever, or null when reading
     * fails. The duration key is required: a missing or non-numeric value throws, is logged, and
     * leaves result null. A missing width or height becomes 0.
     */
    fun getVideoInfo(videoPath: String): VEVideoInfo? {
        var result: VEVideoInfo? = null
        var retriever: MediaMetadataRetriever? = null
        try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(videoPath)
            val duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val wid = if (width != null) Integer.parseInt(width) else 0

            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val hei = if (height != null) Integer.parseInt(height) else 0
            result = VEVideoInfo(duration, wid, hei)
        } catch (e: Throwable) {
            Timber.tag("screenrecord-debug").d(
                "LightVideoEditorWorker getVideoInfo error"
            )
            Timber.tag("screenrecord-debug").e(e)
        } finally {
            // release runs after failures too, and runCatching keeps an exception from release
            // from escaping the method.
            runCatching { retriever?.release() }
        }

        // Fall back to ffmpeg probing for mkv files the retriever cannot read
        if ((result == null || result.duration == 0) && videoPath.endsWith("mkv", true)) {
            val mediaInfo = FFmpegCmd.parseMediaInfo(videoPath, 1)
            if (mediaInfo != null) {
                // Width and height are swapped for a 90 or 270 degree rotation. For example,
                // 1920x1080 at rotate 90 gives 1080x1920, and rotate 450 also reduces to 90.
                val rotation: Int = mediaInfo.rotate % 360
                var wid: Int = mediaInfo.width
                var hei: Int = mediaInfo.height
                if (rotation == 90 || rotation == 270) {
                    wid = mediaInfo.height
                    hei = mediaInfo.width
                }
                // durationUs is divided by 1000 and truncated to Int; for example, 5000000 gives
                // 5000.
                result = VEVideoInfo((mediaInfo.durationUs / 1000).toInt(), wid, hei)
            }
        }
        return result
    }

    /**
     *
     * mux a mp4 file to audio
     * audioSs : start time from original audio
     * videoSs : start time from original video
     **/
    fun mux(
        audioSs: String?,
        videoSs: String?,
        inVideoPath: String?,
        inAudioPath: String?,
        outPath: String?,
        audioEnCoder: String?,
        callback: IVECompileListener
    ) {
        // Every argument must be non-empty; otherwise the method returns before building any
        // command.
        if (audioSs.isNullOrEmpty() || videoSs.isNullOrEmpty() || inVideoPath.isNullOrEmpty() ||
            inAudioPath.isNullOrEmpty() || outPath.isNullOrEmpty() || audioEnCoder.isNullOrEmpty()
        ) {
            return
        }
        val cmd = createMuxCmdList(inVideoPath, inAudioPath, outPath, audioSs, videoSs, audioEnCoder)
        Timber.tag("screenrecord-debug").d("mux: $cmd")
        // There is a single run, so callback receives executeCmd's result directly.
        executeCmd(cmd, callback)
    }

    fun muxList(
        videoPathList: List<String>,
        audioPathList: List<String>,
        outPathList: List<String>,
        audioEnCoder: String?,
        callback: IVECompileListener
    ) {
        // All three lists must have the same length, because muxListInner reads them by a shared
        // index. A mismatch is reported as -1, with all three sizes, before anything runs.
        if (videoPathList.size != outPathList.size
            || audioPathList.size != outPathList.size
        ) {
            callback.onCompileFinished(
                -1,
                "muxList error: audioPathList.size = ${audioPathList.size}, " +
                        "videoPathList.size=${videoPathList.size}, " +
                        "outPathList.size=${outPathList.size}"
            )
            return
        }
        muxListInner(
            videoPathList,
            audioPathList,
            outPathList,
            audioEnCoder,
            callback,
            0
        )
    }
}
