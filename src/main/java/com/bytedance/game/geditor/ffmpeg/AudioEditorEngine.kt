/*
 * Builds FFmpeg command lines and runs them through FFmpegCmd, first to mix audio clips into one
 * track and then to mux that track with a video. Results come back through the event handler.
 * Success posts message 5 with the mix path or 6 with the output path, and failure posts a
 * ProcessorException coded -1400 or -1401. muxAudioVideo reads the audioPath stored by mixAudio,
 * so the mix must be made first; otherwise its audio input is the empty string. The first
 * construction installs the library loader.
 */
package com.bytedance.game.geditor.ffmpeg

import com.bytedance.game.geditor.MediaEditorProcessor
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.config.LibLoader
import com.bytedance.game.geditor.model.ProcessorException
import com.bytedance.game.geditor.model.inner.InnerAudioClip
import com.bytedance.game.geditor.util.EditorLogger
import com.bytedance.game.gffmpeg.CmdList
import com.bytedance.game.gffmpeg.FFmpegCmd
import com.bytedance.game.gffmpeg.GameFFmpegManager
import com.bytedance.game.gffmpeg.ILibraryLoader

class AudioEditorEngine(
    private val audioClips: List<InnerAudioClip>,
    private val durationMs: Long,
    private val eventHandler: MediaEditorProcessor.EditorEventHandler
) {

    companion object {
        /**
         * Set even when no external loader is configured, so later calls skip the check.
         */
        private var libraryLoaded = false

        /**
         * 初始化 FFmpeg 的 libLoader, 若外部实现了 [GMediaEditorConfig.libLoader],
         * 则适配到 FFmpeg 的 loader 中
         */
        fun initLibraryLoader() {
            if (libraryLoaded) return
            val config = GMediaEditorConfig.libLoader
            if (config != null) {
                GameFFmpegManager.setLibraryLoader(LibraryLoaderAdapter(config))
            }
            libraryLoaded = true
        }

        /**
         * Any Throwable from the external loader is turned into a false result.
         */
        private class LibraryLoaderAdapter(private val libLoader: LibLoader) : ILibraryLoader {
            override fun loadLibrary(libName: String): Boolean {
                // 外部所有异常都必须 catch 后处理
                try {
                    return libLoader.loadLibrary(libName)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    return false
                }
            }
        }
    }

    private var audioPath: String = ""

    init {
        initLibraryLoader()
    }

    /**
     * Each input i is resampled to 44100 Hz, optionally looped, cut to the span from ratio to
     * ratio + duration seconds, scaled by volume, delayed by playTime and labelled [ai]. A silent
     * stereo track of durationMs is then mixed in first.
     */
    fun mixAudio(mixFilePath: String) {
        audioPath = mixFilePath
        val cmdList = CmdList()
        cmdList.append("ffmpeg")
        /*input*/
        audioClips.forEach { item ->
            cmdList.append("-i")
            cmdList.append(item.filePath)
        }
        /*filter*/
        cmdList.append("-filter_complex")
        val filterBuilder = StringBuilder()
        audioClips.forEachIndexed { index, audioClip ->
            /*resample input */
            filterBuilder.append("[$index:a]")
            filterBuilder.append("aresample=44100,")

            /*loop if need*/
            if (audioClip.isLoop) {
                // loop=-1 repeats the input without end, and the atrim after it bounds the length.
                filterBuilder.append("aloop=loop=-1:size=2147483647,")
            }

            /*trim input*/
            val startUs = audioClip.ratio.times(1000).times(1000).toLong()
            // Seconds to microseconds, e.g. ratio 1.5 and duration 2.0 give start=1500000us and
            // end=3500000us.
            val endUs = (audioClip.ratio + audioClip.duration)
                .times(1000).times(1000).toLong()
            filterBuilder.append("atrim=start=${startUs}us:end=${endUs}us,")

            /*set volume*/
            filterBuilder.append("volume=${audioClip.volume},")
            /*delay input*/
            val delayMs = audioClip.playTime.times(1000).toLong()
            filterBuilder.append("adelay=$delayMs:all=true")
            filterBuilder.append("[a${index}];")
        }
        /*empty track, to keep source length*/
        filterBuilder.append("anullsrc=r=44100:cl=stereo:d=${durationMs}ms[a${audioClips.size}];")
        /*mix*/
        filterBuilder.append("[a${audioClips.size}]")
        audioClips.forEachIndexed { index, audioClip ->
            filterBuilder.append("[a${index}]")
        }
        // One input per clip plus the silent track. duration=first makes the output as long as
        // that silent track, i.e. durationMs, and normalize=false keeps each clip's own volume.
        filterBuilder.append("amix=inputs=${audioClips.size + 1}:normalize=false:duration=first")
        cmdList.append(filterBuilder.toString())
        /*output*/
        cmdList.append("-y")
        cmdList.append(audioPath)

        val startTime = System.currentTimeMillis()
        EditorLogger.debug("AudioEditorEngine all audio mix cmd:  all audio mix cmd: $cmdList")
        FFmpegCmd.execCmd(null, cmdList, object : FFmpegCmd.OnCmdExecListener {
            override fun onProgress(progress: Float) {}
            override fun onSuccess() {
                EditorLogger.info("AudioEditorEngine all audio mix success," +
                        " cost time = ${(System.currentTimeMillis() - startTime) / 1000f}s")
                eventHandler.postMessage(5, audioPath)
            }

            override fun onFailure(ret: Int, errorMsg: String?) {
                eventHandler.postError(ProcessorException(-1400, "audioMix ret: $ret, errorMsg: $errorMsg"))
            }

        }, 4, if (!GMediaEditorConfig.DEBUG) 4 else 2)
    }

    /**
     * Takes the audio from the mixed file and the video from videoPath, copies both streams
     * without re-encoding, and overwrites outPath.
     */
    fun muxAudioVideo(videoPath: String, outPath: String) {
        val cmdList = CmdList()
        cmdList.append("ffmpeg")
        cmdList.append("-i")
        cmdList.append(audioPath)
        cmdList.append("-i")
        cmdList.append(videoPath)
        cmdList.append("-map")
        cmdList.append("0:a")
        cmdList.append("-map")
        cmdList.append("1:v")
        cmdList.append("-c")
        cmdList.append("copy")
        cmdList.append("-y")
        cmdList.append(outPath)

        val startTime: Long = System.currentTimeMillis()
        EditorLogger.debug("AudioEditorEngine audio and video mux cmd: $cmdList")
        FFmpegCmd.execCmd(null, cmdList, object : FFmpegCmd.OnCmdExecListener {
            override fun onFailure(ret: Int, errorMsg: String?) {
                eventHandler.postError(ProcessorException(-1401, "ret: $ret, errorMsg: $errorMsg"))
            }

            override fun onProgress(progress: Float) {}

            override fun onSuccess() {
                EditorLogger.info("AudioEditorEngine audio and video mux success," +
                        " cost time = ${(System.currentTimeMillis() - startTime) / 1000f}s")
                eventHandler.postMessage(6, outPath)
            }

        }, 4, if (!GMediaEditorConfig.DEBUG) 4 else 2)
    }

}
