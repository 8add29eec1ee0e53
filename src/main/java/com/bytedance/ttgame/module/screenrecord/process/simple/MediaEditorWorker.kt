/*
 * Turns the screen-record module's simple edit descriptions into a GMediaEditor job, and also
 * reads the size and duration of media files. lightProcess sends the video, BGM, sticker and
 * output inputs through the transform helpers, which share toGBaseEffectList and the ordinal
 * mappers. It then feeds the results into a fresh editor and starts it. The object holds one
 * editor and its task id as shared state: lightProcess replaces them, the editor callbacks clear
 * them only when the id still matches, and cancelMediaEditor acts only on a matching id. The init
 * block sets up SDK logging and native library loading before any of these methods run.
 */
package com.bytedance.ttgame.module.screenrecord.process.simple

import android.content.Context
import android.media.MediaMetadataRetriever

import com.bytedance.game.geditor.api.GBackgroundFillType
import com.bytedance.game.geditor.api.GMediaEditor
import com.bytedance.game.geditor.api.GScaleType
import com.bytedance.game.geditor.api.GTextAlignmentMode
import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.api.effect.GGaussianBlurEffect
import com.bytedance.game.geditor.api.effect.GGrayEffect
import com.bytedance.game.geditor.api.effect.GRotationEffect
import com.bytedance.game.geditor.api.effect.GScaleEffect
import com.bytedance.game.geditor.api.effect.GTimeCurveSpeedEffect
import com.bytedance.game.geditor.api.effect.GTimePauseEffect
import com.bytedance.game.geditor.api.effect.GTimeSpeedEffect
import com.bytedance.game.geditor.api.effect.GTranslationEffect
import com.bytedance.game.geditor.api.effect.IBaseEffect
import com.bytedance.game.geditor.api.source.GAudioClip
import com.bytedance.game.geditor.api.source.visual.GBackgroundFillInfo
import com.bytedance.game.geditor.api.source.visual.GBaseSticker
import com.bytedance.game.geditor.api.source.visual.GImageSticker
import com.bytedance.game.geditor.api.source.visual.GTextSticker
import com.bytedance.game.geditor.api.source.visual.GVideoClip
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.config.ILogger
import com.bytedance.game.geditor.config.LibLoader
import com.bytedance.game.gffmpeg.FFmpegCmd
import com.bytedance.game.gffmpeg.GameFFmpegManager
import com.bytedance.ttgame.module.screenrecord.Util
import com.bytedance.ttgame.module.screenrecord.VEVideoInfo
import com.bytedance.ttgame.module.screenrecord.api.ISimpleAnimation
import com.bytedance.ttgame.module.screenrecord.api.ISimpleStickerInfo
import com.bytedance.ttgame.module.screenrecord.api.SampleStickerInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleAssetInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleAssetType
import com.bytedance.ttgame.module.screenrecord.api.SimpleBGMInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleBackgroundFillType
import com.bytedance.ttgame.module.screenrecord.api.SimpleEffectType
import com.bytedance.ttgame.module.screenrecord.api.SimpleGaussianBlurFilterEffect
import com.bytedance.ttgame.module.screenrecord.api.SimpleGrayFilterEffect
import com.bytedance.ttgame.module.screenrecord.api.SimpleOutputInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleRotationAnimation
import com.bytedance.ttgame.module.screenrecord.api.SimpleScaleAnimation
import com.bytedance.ttgame.module.screenrecord.api.SimpleTextInfo
import com.bytedance.ttgame.module.screenrecord.api.SimpleTimePauseEffect
import com.bytedance.ttgame.module.screenrecord.api.SimpleTimeSpeedCurveScaleEffect
import com.bytedance.ttgame.module.screenrecord.api.SimpleTimeSpeedScaleEffect
import com.bytedance.ttgame.module.screenrecord.api.SimpleTranslationAnimation
import com.bytedance.ttgame.module.screenrecord.api.SimpleVideoInfo
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager
import com.bytedance.ttgame.module.screenrecord.process.IVECompileListener
import com.bytedance.ttgame.module.screenrecord.process.Worker

import java.io.File

import timber.log.Timber

object MediaEditorWorker {
    /**
     * Id of the task whose editor is in mGMediaEditor, or null once that task ends through a
     * callback. Incoming ids are compared against it, so late callbacks and cancels for older
     * tasks leave the current task alone.
     */
    var mCurrentSimpleTaskId:String? = null
    /**
     * Editor of the current task, or null when none is tracked. lightProcess reassigns it and
     * callbacks or cancelMediaEditor clear it, so every use here goes through a null-checked call.
     */
    var mGMediaEditor : GMediaEditor? = null

    /**
     * Runs once, the first time the object is used, so logging and library loading are configured
     * before lightProcess first calls GMediaEditorConfig.init.
     */
    init {
        GMediaEditorConfig.FRAME_DEBUG = false
        // Every log level is sent to Util.debugLog under one fixed tag; the SDK's own tag argument
        // is dropped.
        GMediaEditorConfig.logger = object : ILogger {
            override fun logDebug(tag: String, msg: String, tr: Throwable?) {
                Util.debugLog("screenrecord-debug-GameEditorSDK", msg, tr)
            }
            override fun logError(tag: String, msg: String, tr: Throwable?) {
                Util.debugLog("screenrecord-debug-GameEditorSDK", msg, tr)
            }
            override fun logInfo(tag: String, msg: String, tr: Throwable?) {
                Util.debugLog("screenrecord-debug-GameEditorSDK", msg, tr)
            }
            override fun logVerbose(tag: String, msg: String, tr: Throwable?) {
                Util.debugLog("screenrecord-debug-GameEditorSDK", msg, tr)
            }
            override fun logWarn(tag: String, msg: String, tr: Throwable?) {
                Util.debugLog("screenrecord-debug-GameEditorSDK", msg, tr)
            }
        }
        // When initLibLoader returns null, the let block is skipped and neither GameFFmpegManager
        // nor GMediaEditorConfig is given a loader here.
        val libLoader = Worker.initLibLoader()
        Timber.tag("screenrecord-debug").d("MediaEditorWorker setLibLoader libLoader = $libLoader")
        libLoader?.let { loader ->
            GameFFmpegManager.setLibraryLoader { libName ->
                try {
                    // A throw from the loader is printed and reported as a false result instead of
                    // escaping into the FFmpeg side.
                    loader.loadLibrary(libName)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    false
                }
            }
            // Same wrapping for the editor SDK, so both libraries load through the one loader and
            // treat any throw as a failed load.
            GMediaEditorConfig.libLoader = (object : LibLoader {
                override fun loadLibrary(libName: String): Boolean {
                    return try {
                        loader.loadLibrary(libName)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                }
            })
        }
    }

    /**
     * gamemedieditor sdk模式下开始合成
     */
    fun lightProcess(videoInfoList : List<SimpleVideoInfo>,
                     bgmInfoList : List<SimpleBGMInfo>,
                     stickerInfoList : List<ISimpleStickerInfo>,
                     outputInfo : SimpleOutputInfo,
                     outputPath: String,
                     context : Context,
                     taskId : String,
                     clientListener : IVECompileListener){
        // Runs on every call, with the application context rather than the passed context and with
        // ReplayManager.debug as the debug flag.
        GMediaEditorConfig.init(context.applicationContext,ReplayManager.debug)
        Timber.tag("screenrecord-debug").d("lightProcess() called with: " +
                "videoInfoList = ${videoInfoList}, " +
                "bgmInfoList = ${bgmInfoList}, " +
                "stickerInfoList = $stickerInfoList, " +
                "outputInfo = $outputInfo, " +
                "outputPath = $outputPath, " +
                "context = $context, " +
                "taskId = $taskId, " +
                "clientListener = ${clientListener}")

        // Local reporter for input errors. It prints the throwable and ends the job with code
        // -1001 and the message, and it never touches the tracked editor or task id.
        fun caughtError(e: Throwable) {
            e.printStackTrace()
            clientListener.onCompileFinished(-1001, "error: ${e.message}")
        }
        // Bad video input is caught here and the method returns before any editor exists. This
        // covers an empty path, a scale type name with no GScaleType match, or an effect whose
        // class does not match its type.
        val videoClipList = try {
            transformVideo(videoInfoList)
        } catch (e: Throwable) {
            caughtError(e)
            return
        }
        // BGM is checked against the video count. For example, with two videos a track spanning
        // indices 0 to 2 throws, and the job ends with -1001.
        val audioClipList = try {
            transformBGM(videoInfoList.size, bgmInfoList)
        } catch (e: Throwable) {
            caughtError(e)
            return
        }

        // These two run outside the try blocks, so whatever they throw reaches the caller rather
        // than clientListener.
        val stickerList = transformSticker(stickerInfoList)
        val outputInfoVal = transformOutputInfo(outputInfo)

        // Only one task is tracked at a time. A later call cancels the previous editor and
        // replaces both fields, and cancelMediaEditor only acts on the id stored here.
        mGMediaEditor?.cancel()
        mCurrentSimpleTaskId = taskId
        // A new editor is made for each call; clips, audio and stickers are added in list order.
        mGMediaEditor = GMediaEditor(context)
        videoClipList.forEach { mGMediaEditor?.addVideoClip(it) }
        audioClipList.forEach { mGMediaEditor?.addAudioClip(it) }
        stickerList.forEach { mGMediaEditor?.addSticker(it) }
        // The callback is attached after all clips are added and before process starts. onError
        // and onSuccess clear the tracked task, if it is still this one, before notifying the client.
        mGMediaEditor?.setCallback(object : GMediaEditor.VideoProcessorCallback {
            override fun onError(code: Int, msg: String) {
                if (mCurrentSimpleTaskId == taskId) {
                    mCurrentSimpleTaskId = null
                    mGMediaEditor = null
                }

                // The client is told in every case, even when a newer task has already replaced
                // this one.
                clientListener.onCompileFinished(code, "code = $code, msg = $msg")
            }

            override fun onProgress(progress: Float) {
                // Progress is forwarded unchanged, without checking whether this task is still the
                // tracked one.
                clientListener.onProgress(progress)
            }

            override fun onSuccess() {
                if (mCurrentSimpleTaskId == taskId) {
                    mCurrentSimpleTaskId = null
                    mGMediaEditor = null
                }

                clientListener.onCompileFinished(0, "success")
            }
        })
        // outputInfoVal carries the size, bitrate, fps, background fill and outputSizeIndex for
        // the render.
        mGMediaEditor?.process(outputPath, outputInfoVal)
    }

    /**
     * Cancels only when taskId names the tracked task. A mismatched or already finished id is
     * ignored, but cancelCallback runs either way.
     */
    fun cancelMediaEditor(taskId: String, cancelCallback: () -> Unit) {
        Timber.tag("screenrecord-debug").d("cancelGameMediaEditor() called with: taskId = ${taskId}, mCurrentSimpleTaskId = $mCurrentSimpleTaskId")
        if (taskId == mCurrentSimpleTaskId) {
            mGMediaEditor?.cancel()
            // Only the editor is cleared. mCurrentSimpleTaskId keeps the id, so a later callback
            // for this task still matches it and clears it.
            mGMediaEditor = null
        }

        cancelCallback()
    }

    /**
     * Maps each SimpleVideoInfo one to one onto a GVideoClip, keeping order. The first invalid
     * entry throws and stops the whole mapping.
     */
    fun transformVideo(simpleVideoInfoList: List<SimpleVideoInfo>) : List<GVideoClip> {
        return simpleVideoInfoList.map {
            val filePath = it.filePath
            if (filePath.isNullOrEmpty()) throw RuntimeException("videoInfoList contained a filePath that is empty !")

            val trimStartTime = it.trimStartTime
            val trimDuration = it.trimDuration
            val volume = it.volume
            // Converted by enum name, so every scale type name in SimpleVideoInfo must exist in
            // GScaleType, or valueOf throws IllegalArgumentException. Stickers use the ordinal
            // mapper instead.
            val scaleType = GScaleType.valueOf(it.scaleType.name)
            // Video clips pass isSticker false, so their time pause and time speed effects are
            // kept.
            val effectList = toGBaseEffectList(it.effectList, true, false)

            return@map GVideoClip(filePath, trimStartTime, trimDuration, volume, scaleType, effectList)
        }
    }

    /**
     * Builds image stickers from SampleStickerInfo and text stickers from SimpleTextInfo. Any
     * other ISimpleStickerInfo yields null, and mapNotNull drops it.
     */
    fun transformSticker(stickerInfoList : List<ISimpleStickerInfo>) : List<GBaseSticker>{
        return stickerInfoList.mapNotNull {
            var gBaseSticker: GBaseSticker? = null
            // Computed before the type check, so the effect casts run even for entries that are
            // later dropped.
            val effectList = toGBaseEffectList(it.effectList, false, true)

            if (it is SampleStickerInfo) {
                // Start time and duration are widened to Double, and the scale type goes through
                // its ordinal; for example, ordinal 3 becomes TYPE_FIT_XY.
                val imageSticker = GImageSticker(
                    it.startTime.toDouble(),
                    it.duration.toDouble(),
                    it.imagePath,
                    it.offsetX,
                    it.offsetY,
                    it.imageWidth,
                    it.imageHeight,
                    toGScaleType(it.scaleType.ordinal)
                )
                imageSticker.angle = it.angle
                imageSticker.effectList = effectList
                // Only image stickers get alpha; text stickers are given none here.
                imageSticker.alpha = it.alpha

                gBaseSticker = imageSticker
            } else if (it is SimpleTextInfo) {
                // Alignment is also mapped by ordinal: 0 is left, 1 is right, 2 is center.
                val textSticker = GTextSticker(
                    it.startTime.toDouble(),
                    it.duration.toDouble(),
                    it.text,
                    it.textSize,
                    it.textColor,
                    it.textWidth,
                    it.fontPath,
                    it.offsetX,
                    it.offsetY,
                    toGTextAlignmentMode(it.textAlignmentModel.ordinal)
                )
                textSticker.angle = it.angle
                textSticker.effectList = effectList

                gBaseSticker = textSticker
            }

            return@mapNotNull gBaseSticker
        }
    }

    /**
     * Turns each BGM entry into a GAudioClip tied to a range of video indices. The range must lie
     * inside 0 until videoInfoListSize.
     */
    fun transformBGM(videoInfoListSize:Int, bgmInfoList : List<SimpleBGMInfo>) : List<GAudioClip>{
        return bgmInfoList.map {
            val filePath = it.filePath
            // Example with three videos: start 0 and end 2 passes, while start 2 with end 1, start
            // -1, or end 3 throws. With no videos every entry throws, since a valid start of at
            // least 0 forces an end of at least 0.
            if (filePath.isNullOrEmpty() || it.startVideoIndex > it.endVideoIndex || it.startVideoIndex < 0 || it.endVideoIndex >= videoInfoListSize) {
                throw RuntimeException("$it is invaild!")
            }

            val gAudioClip = GAudioClip(filePath)
            gAudioClip.volume = it.volume
            gAudioClip.isLoop = it.isLoop
            gAudioClip.startVideoIndex = it.startVideoIndex
            gAudioClip.endVideoIndex = it.endVideoIndex
            return@map gAudioClip
        }
    }

    /**
     * Copies the size, bitrate and fps into a GVideoEncodeSetting, then attaches the background
     * fill and the output size index.
     */
    fun transformOutputInfo(outputInfo : SimpleOutputInfo) : GVideoEncodeSetting {
        val encodeSetting = GVideoEncodeSetting(outputInfo.width,
                outputInfo.height,
                outputInfo.bitrate,
                outputInfo.fps,
                0)
        val simpleBackgroundFillInfo = outputInfo.backgroundFillInfo
        // A null fill color or image path is passed on as an empty string.
        val fillColor = simpleBackgroundFillInfo.fillColor ?: ""
        val fillImagePath = simpleBackgroundFillInfo.fillImagePath ?: ""
        encodeSetting.backgroundFillInfo = GBackgroundFillInfo(toGBackgroundFillInfo(simpleBackgroundFillInfo.fillType), fillColor, fillImagePath)
        encodeSetting.outputSizeIndex = outputInfo.outputSizeIndex
        return encodeSetting
    }

    /**
     * Every case is named explicitly, and the else branch falls back to COLOR for any value not
     * listed.
     */
    private fun toGBackgroundFillInfo(type: SimpleBackgroundFillType): GBackgroundFillType {
        //有的返回值名字 无法直接通过 ordinal的方式强转，需要手动转一下
        return when (type) {
            SimpleBackgroundFillType.COLOR -> GBackgroundFillType.COLOR
            SimpleBackgroundFillType.GAUSSIAN_BLUR -> GBackgroundFillType.GAUSSIAN_BLUR
            SimpleBackgroundFillType.IMAGE -> GBackgroundFillType.IMAGE
            else -> GBackgroundFillType.COLOR
        }
    }

    /**
     * Callers pass an ordinal, so this mapping depends on the declaration order of the source
     * enum. Any ordinal above 2 falls back to MODE_LEFT.
     */
    private fun toGTextAlignmentMode(i : Int) : GTextAlignmentMode = when (i) {
        0 -> GTextAlignmentMode.MODE_LEFT
        1 -> GTextAlignmentMode.MODE_RIGHT
        2 -> GTextAlignmentMode.MODE_CENTER
        else -> GTextAlignmentMode.MODE_LEFT
    }


    /**
     * Ordinals 0 to 3 map to center crop, center inside, center and fit XY; anything else falls
     * back to center crop.
     */
    private fun toGScaleType(i : Int) : GScaleType = when (i) {
        0 -> GScaleType.TYPE_CENTER_CROP
        1 -> GScaleType.TYPE_CENTER_INSIDE
        2 -> GScaleType.TYPE_CENTER
        3 -> GScaleType.TYPE_FIT_XY
        else -> GScaleType.TYPE_CENTER_CROP
    }

    /**
     * Converts animations and effects in list order. It switches on effectType and then casts to
     * the matching class, so a type tag paired with a different class throws ClassCastException.
     */
    private fun toGBaseEffectList(list: List<ISimpleAnimation>, isVideoClip: Boolean, isSticker: Boolean) : ArrayList<IBaseEffect> {
        val outList = ArrayList<IBaseEffect>()
        list.forEach {
            when(it.effectType){
                SimpleEffectType.SCALE -> {
                    val it = it as SimpleScaleAnimation
                    val scaleEffect = GScaleEffect(it.startTime.toDouble(), it.duration.toDouble(), it.scaleX, it.scaleY,
                            it.isKeep, it.enableBounce, it.bounceRate)
                    outList.add(scaleEffect)
                }
                SimpleEffectType.ROTATION -> {
                    val it = it as SimpleRotationAnimation
                    val rotationEffect = GRotationEffect(it.startTime.toDouble(), it.duration.toDouble(),
                            it.angle, it.isKeep, it.enableBounce, it.bounceRate
                    )
                    outList.add(rotationEffect)
                }
                SimpleEffectType.TRANSLATION -> {
                    val it = it as SimpleTranslationAnimation
                    val translationEffect = GTranslationEffect(it.startTime.toDouble(), it.duration.toDouble(),
                            it.offsetX, it.offsetY,
                            it.isKeep, it.enableBounce, it.bounceRate
                    )
                    outList.add(translationEffect)
                }
                // Time pause and time speed apply only when isSticker is false. Time curve speed
                // below has no such check and reaches stickers too.
                SimpleEffectType.TIME_PAUSE -> {
                    if (!isSticker) {
                        val it = it as SimpleTimePauseEffect
                        val timePauseEffect = GTimePauseEffect(it.startTime.toDouble(), it.duration.toDouble())
                        outList.add(timePauseEffect)
                    }
                }
                SimpleEffectType.TIME_SPEED -> {
                    if (!isSticker) {
                        val it = it as SimpleTimeSpeedScaleEffect
                        val timeSpeedEffect = GTimeSpeedEffect(it.startTime.toDouble(), it.duration.toDouble(), it.speedScale)
                        outList.add(timeSpeedEffect)
                    }
                }
                SimpleEffectType.GRAY_FILTER -> {
                    val it = it as SimpleGrayFilterEffect
                    val grayEffect = GGrayEffect(it.startTime.toDouble(), it.duration.toDouble())
                    outList.add(grayEffect)
                }
                SimpleEffectType.GAUSSIAN_BLUR -> {
                    val it = it as SimpleGaussianBlurFilterEffect
                    val gaussainBlurEffect = GGaussianBlurEffect(it.startTime.toDouble(), it.duration.toDouble())
                    outList.add(gaussainBlurEffect)
                }
                SimpleEffectType.TIME_CURVE_SPEED -> {
                    val it = it as SimpleTimeSpeedCurveScaleEffect
                    // Each anchor becomes a GTimeSpeedAnchor with the same time and speed. The
                    // curve effect gets no start time or duration of its own.
                    val speedList = ArrayList(it.speedAnchorList.map { item ->
                        GTimeCurveSpeedEffect.GTimeSpeedAnchor(item.time, item.speed)
                    })
                    val curveSpeedEffect = GTimeCurveSpeedEffect(speedList)
                    outList.add(curveSpeedEffect)
                }
                else -> {

                }
            }
        }
        // Types not handled above add nothing, so the result can be shorter than the input.
        return outList
    }

    /**
     * Reads media info through FFmpeg and returns the duration in milliseconds with
     * display-oriented width and height. It returns null when the file is missing, when parsing
     * yields null, or when anything throws.
     */
    fun ffmpegParseVideoInfo(videoPath : String) :  VEVideoInfo?{
        val videoFile = File(videoPath)
        if (!videoFile.exists()) {
            return null
        }
        return try {
            val videoInfo = FFmpegCmd.parseMediaInfo(videoPath, 1) ?: return null
            var realWidth = videoInfo.width
            var realHeight = videoInfo.height
            // Only exactly 90 or 270 swaps the sides; for example, a 1920x1080 stream with rotate
            // 90 is reported as 1080x1920.
            if (videoInfo.rotate == 90 || videoInfo.rotate == 270) {
                realWidth = videoInfo.height
                realHeight = videoInfo.width
            }
            // Microseconds become milliseconds by integer division; for example, 12,345,678 us
            // becomes 12345.
            VEVideoInfo((videoInfo.durationUs / 1000).toInt(), realWidth, realHeight)
        } catch (e: Exception) {
            Timber.tag("screenrecord-debug").d("LightVideoEditorWorker ffmpegParseVideoInfo error")
            Timber.tag("screenrecord-debug").e(e)
            null
        }
    }

    /**
     * Gives the same kind of result as ffmpegParseVideoInfo, read through MediaMetadataRetriever
     * instead. Fields that are missing or unreadable become 0 instead of failing.
     */
    fun getVideoInfo(videoPath: String): VEVideoInfo? {
        val videoFile = File(videoPath)
        if (!videoFile.exists()) {
            return null
        }
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            var minutes = 0
            var width = 0
            var height = 0
            var rotation: Int? = 0

            //播放时长
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // The retriever reports the duration in milliseconds, so minutes holds milliseconds; a
            // non-numeric value leaves it 0.
            if (time != null) {
                minutes = time.toIntOrNull() ?: 0
            }

            //获取宽和高
            val widthInfo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            width = widthInfo?.toIntOrNull() ?: 0

            val heightInfo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            height = heightInfo?.toIntOrNull() ?: 0

            //获取旋转角度
            val rotateInfo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            // A missing or non-numeric rotation leaves rotation null and skips the swap.
            rotation = rotateInfo?.toIntOrNull()
            if (rotation != null) {
                // The rotation is reduced modulo 360 before the check; for example, 450 becomes 90
                // and swaps width and height.
                rotation %= 360
                if (rotation == 90 || rotation == 270) {
                    val tempTrackWidth = width
                    width = height
                    height = tempTrackWidth
                }
            }

            return VEVideoInfo(minutes, width, height)
        } catch (th: Throwable) {
            th.printStackTrace()
            Timber.tag("screenrecord-debug").d("LightVideoEditorWorker getVideoInfo error")
            Timber.tag("screenrecord-debug").e(th)
        } finally {
            // Release runs on both paths, and its own failure is swallowed, so it cannot replace
            // the return value or the logged error.
            runCatching { retriever.release() }
        }

        // Reached only after the catch block has logged a failure.
        return null
    }

    /**
     * Checks an asset by type and returns a SimpleAssetInfo that is either marked invalid or
     * carries its size and duration in seconds. A null or empty url is invalid without any
     * parsing.
     */
    fun assetInfoForType(type: SimpleAssetType, assetUrl: String?): SimpleAssetInfo {
        if (assetUrl.isNullOrEmpty()) {
            return SimpleAssetInfo(false)
        }
        // The when covers every SimpleAssetType without an else, and each branch returns from the
        // function directly. Exceptions from parseMediaInfo or getPictureSize are not caught in
        // this method.
        return when (type) {
            SimpleAssetType.GMReplayAssetTypeVideo -> {
                val videoInfo = FFmpegCmd.parseMediaInfo(assetUrl, 1)
                // A null result or a non-positive duration, width or height marks the video
                // invalid.
                if (videoInfo == null || videoInfo.durationUs <= 0 || videoInfo.height <= 0 || videoInfo.width <=0) {
                    return SimpleAssetInfo(false)
                }
                var width = videoInfo.width;
                var heifht = videoInfo.height;
                if (videoInfo.rotate == 90 || videoInfo.rotate == 270) {
                    width = videoInfo.height;
                    heifht = videoInfo.width;
                }
                // The duration is in seconds as a Double; for example, 2,500,000 us gives 2.5.
                // Width and height are swapped for 90 or 270 rotation, as in ffmpegParseVideoInfo.
                return SimpleAssetInfo(width, heifht, videoInfo.durationUs / 1000000.0)
            }
            SimpleAssetType.GMReplayAssetTypeAudio -> {
                val audioInfo = FFmpegCmd.parseMediaInfo(assetUrl, 0)
                // Audio needs only a non-null result with a positive duration.
                if (audioInfo == null || audioInfo.durationUs <= 0) {
                    return SimpleAssetInfo(false)
                }
                return SimpleAssetInfo(audioInfo.durationUs / 1000000.0)
            }
            SimpleAssetType.GMReplayAssetTypeImage -> {
                val imageInfo = Util.getPictureSize(assetUrl)
                // Both values of the returned pair must be positive, or the image is marked
                // invalid.
                if (imageInfo.first <= 0 || imageInfo.second <= 0) {
                    return SimpleAssetInfo(false)
                }
                return SimpleAssetInfo(imageInfo.first, imageInfo.second)
            }
        }
    }


}
