/*
 * Places an editor model's video clips, audio clips and stickers on one microsecond timeline and
 * fills in missing encoder settings. prepare runs the video, audio, sticker and encode-setting
 * steps in that order and stops at the first one that returns false. The order matters: audio and
 * sticker placement read the startShowPTS/endShowPTS that the video step writes, and the video
 * step appends each clip's own sound to audioClips before the audio step runs. A clip's shown span
 * is its trimmed length stretched by speed, curve-speed and pause effects, and running sums of
 * those stretches shift every later clip. Failures are reported through the event handler's
 * postError with a numeric code.
 */
package com.bytedance.game.geditor

import com.bytedance.game.geditor.api.GBitrateMode
import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.api.effect.EffectType
import com.bytedance.game.geditor.api.effect.GBaseEffect
import com.bytedance.game.geditor.api.effect.GTimeCurveSpeedEffect
import com.bytedance.game.geditor.api.effect.GTimeCurveSpeedEffect.GTimeSpeedAnchor
import com.bytedance.game.geditor.api.effect.GTimePauseEffect
import com.bytedance.game.geditor.api.effect.GTimeSpeedEffect
import com.bytedance.game.geditor.api.effect.IBaseEffect
import com.bytedance.game.geditor.api.source.GAudioClip
import com.bytedance.game.geditor.api.source.visual.GImageSticker
import com.bytedance.game.geditor.api.source.visual.GTextSticker
import com.bytedance.game.geditor.extractor.GMediaExtractor
import com.bytedance.game.geditor.model.Interval
import com.bytedance.game.geditor.model.MediaInfoCache
import com.bytedance.game.geditor.model.MediaType
import com.bytedance.game.geditor.model.SineWave
import com.bytedance.game.geditor.model.TrigFunction
import com.bytedance.game.geditor.model.inner.InnerAudioClip
import com.bytedance.game.geditor.model.inner.InnerSticker
import com.bytedance.game.geditor.model.inner.InnerVideoClip
import com.bytedance.game.geditor.util.EditorLogger
import java.io.File
import kotlin.math.roundToLong

class ClipTimelineBuilder(
    private val mEventHandler: MediaEditorProcessor.EditorEventHandler,
    private val mEditorModel: EditorModel,
    private val mediaInfoCache: MediaInfoCache
) {
    /**
     * Read from the model; normalizeEncodeSetting writes its width, height, bitrate, fps and
     * I-frame interval back into it.
     */
    private val encodeSetting: GVideoEncodeSetting = mEditorModel.encodeSetting

    private val videoClips = mEditorModel.videoClips
    private val audioClips = mEditorModel.audioClips
    private val stickerClips = mEditorModel.mixItems
    /**
     * Written only by configVideoClips: the summed trimmed durations plus all pause and speed
     * deltas, in µs. It stays 0 when only prepareStickersAndSize is called.
     */
    var totalDuration: Long = 0
        private set

    /**
     * 将所有clip（图片、视频、音频）加入到时间轴上，所有时间是us
     * @return Boolean 配置是否成功
     */
    fun prepare(): Boolean {
        if (!configVideoClips()) {
            return false
        }

        if (!configAudioClips()) {
            return false
        }

        if (!configStickers()) {
            return false
        }

        if (!normalizeEncodeSetting()) return false

        return true
    }

    /**
     * Skips the video and audio passes, so sticker placement uses whatever startShowPTS/endShowPTS
     * the video clips already hold.
     */
    fun prepareStickersAndSize(): Boolean {
        if (!configStickers()) {
            return false
        }

        if (!normalizeEncodeSetting()) return false

        return true
    }

    private fun normalizeEncodeSetting(): Boolean {
        // Only when a dimension is unset and outputSizeIndex points at an existing clip is the
        // size taken from that video's media info.
        if ((encodeSetting.width <= 0 || encodeSetting.height <= 0) &&
            encodeSetting.outputSizeIndex >= 0 && encodeSetting.outputSizeIndex < videoClips.size
        ) {
            // 以该视频为尺寸为准
            val mediaInfo = mediaInfoCache.getMediaInfo(
                MediaType.VIDEO,
                videoClips[encodeSetting.outputSizeIndex].filePath
            )
            if (mediaInfo != null) {
                encodeSetting.width = mediaInfo.info.width
                encodeSetting.height = mediaInfo.info.height
                // The modulo is written back into the cached info. A stored 450 becomes 90.
                mediaInfo.info.rotate %= 360
                // Swaps for portrait rotation. A 1920x1080 file with rotate 90 gives width 1080
                // and height 1920.
                if (mediaInfo.info.rotate == 90 || mediaInfo.info.rotate == 270) {
                    encodeSetting.width = mediaInfo.info.height
                    encodeSetting.height = mediaInfo.info.width
                }
            }
        }
        // Both dimensions must be positive here, either supplied by the caller or taken from the
        // reference video. Otherwise setup fails with -1001.
        if (encodeSetting.width <= 0 || encodeSetting.height <= 0) {
            mEventHandler.postError(
                -1001,
                "mEncodeSetting.width = " + encodeSetting.width + ", height = " + encodeSetting.height + "!"
            )
            return false
        }
        // Runs only after the positivity check, so the error message above shows the unadjusted
        // values.
        encodeSetting.width = EditorLogger.alignDown(
            encodeSetting.width,
            4
        )
        encodeSetting.height = EditorLogger.alignDown(
            encodeSetting.height,
            4
        )
        if (encodeSetting.bitrate <= 0) {
            // The default bitrate is seven bits per pixel. For example, 1280x720 gives 6,451,200,
            // and the mode switches to VBR.
            encodeSetting.bitrate = encodeSetting.height * encodeSetting.width * 7
            encodeSetting.bitrateMode = GBitrateMode.VBR
        }
        // Frame rates outside 1..60 and non-positive I-frame intervals fall back to 30 and 5.
        if (encodeSetting.fps <= 0 || encodeSetting.fps > 60) {
            encodeSetting.fps = 30
        }
        if (encodeSetting.iFrameInterval <= 0) {
            encodeSetting.iFrameInterval = 5
        }
        return true
    }

    /**
     * Walks the clips in list order with three running totals: base durations, pause time and
     * speed deltas of all earlier clips. Each clip's start is the sum of the three.
     */
    private fun configVideoClips(): Boolean {
        var beforeClipStartUs: Long = 0

        var beforePauseTimeUs: Long = 0
        var beforeSpeedTimeUs: Long = 0
        try {
            for (clip in videoClips) {
                val mediaInfo = mediaInfoCache.getMediaInfo(MediaType.VIDEO, clip.filePath)
                if (mediaInfo == null) {
                    val errorMsg =
                        "videoPath: " + clip.filePath + " is invalid! " + describeFile(clip.filePath)
                    mEventHandler.postError(
                        -1002,
                        errorMsg
                    )
                    return false
                }
                // These record how much earlier clips' pauses and speed effects pushed this clip
                // back.
                clip.beforePauseTimeUs = beforePauseTimeUs
                clip.beforeTimeSpeedUs = beforeSpeedTimeUs
                val clipDurationUs = mediaInfo.info.durationUs
                // Seconds become rounded µs, e.g. 2.5 s → 2,500,000. A trim point that is negative
                // or past the file end resets to 0.
                var trimIn = (clip.trimIn * 1000 * 1000).roundToLong()
                if (trimIn < 0 || trimIn > clipDurationUs) {
                    trimIn = 0
                }
                clip.trimIn = trimIn * 1.0 / (1000 * 1000)

                // Truncated rather than rounded. A non-positive or too-long duration means the
                // whole file, and the result is then capped so trim plus duration fits. Example: a
                // 10 s file with trimIn 8 s and duration 5 s ends up with 2 s.
                var duration = (clip.duration * 1000 * 1000).toLong()
                if (duration <= 0 || duration > clipDurationUs) {
                    duration = clipDurationUs
                }
                if (clipDurationUs - trimIn < duration) {
                    duration = clipDurationUs - trimIn
                }

                clip.duration = duration * 1.0 / (1000 * 1000)
                // Both helpers read the clip.duration just normalized above. Speed deltas are
                // positive for slow motion and negative for speed-up.
                clip.currentTimeSpeedUs = applyTimeSpeed(
                    clip
                ) + applyTimeCurveSpeed(
                    clip
                )
                // Adds this clip's pause lengths to currentPauseTimeUs, which the end time below
                // includes.
                applyTimePauses(clip)
                // 计算视频片段的开始位置和结束位置
                clip.startShowPTS = beforeClipStartUs + clip.beforePauseTimeUs + clip.beforeTimeSpeedUs
                clip.endShowPTS =
                    clip.startShowPTS + (clip.duration * 1000 * 1000L).toLong() + clip.currentPauseTimeUs + clip.currentTimeSpeedUs
                // Must follow the start time and applyTimeCurveSpeed, because the curve segments
                // use absolute PTS and the rewritten anchors.
                buildSpeedCurves(clip)
                // The clip's own sound joins the audio track only when no speed or curve-speed
                // effect exists, volume is positive and the extractor finds a positive file
                // duration. It spans the full shown range, pauses included, before being split
                // around the pauses.
                if (!hasSpeedEffect(clip)
                    && clip.volume > 0 && GMediaExtractor.getFileDurationUs(clip.filePath) > 0
                ) {
                    val clipAudio = InnerAudioClip(
                        GAudioClip(
                            clip.filePath, clip.startShowPTS / 1000000.0,
                            (clip.endShowPTS - clip.startShowPTS) / 1000000.0, clip.volume, false
                        )
                    )
                    // ratio carries the trim start in seconds, and splitAudioByPauses advances it
                    // for each segment.
                    clipAudio.ratio = clip.trimIn
                    audioClips.addAll(splitAudioByPauses(clipAudio, clip.timePauseList))
                }
                clip.fileName = File(clip.filePath).name
                // Only the trimmed length advances here, because pauses and speed deltas have
                // their own totals.
                beforeClipStartUs += duration
                beforePauseTimeUs += clip.currentPauseTimeUs
                beforeSpeedTimeUs += clip.currentTimeSpeedUs
            }
            totalDuration = beforeClipStartUs + beforePauseTimeUs + beforeSpeedTimeUs
        } catch (e: Throwable) {
            // Exceptions thrown by the speed helpers, such as overlapping speed effects or bad
            // anchors, end up here as error -1001.
            e.printStackTrace()
            EditorLogger.error("parse mVideoClipList error: ", e)
            mEventHandler.postError(
                -1001,
                "configClipList mVideoClipList error: " + EditorLogger.toStackTraceString(e)
            )
            return false
        }
        return true
    }

    private fun configAudioClips(): Boolean {
        try {
            // This list also contains the clip sounds appended by configVideoClips.
            for (audio in audioClips) {
                //下面的代码会计算audio的playTime和duration
                if (audio.startVideoIndex >= 0 && audio.endVideoIndex >= 0) {
                    val startVideo = videoClips[audio.startVideoIndex]
                    val endVideo = videoClips[audio.endVideoIndex]

                    val clipStartTime: Double = startVideo.startShowPTS / 1000000.0
                    val videoDuration: Double = (endVideo.endShowPTS - startVideo.startShowPTS) / 1000000.0
                    val startDuration: Double = (startVideo.endShowPTS - startVideo.startShowPTS) / 1000000.0
                    val endDuration: Double = (endVideo.endShowPTS - endVideo.startShowPTS) / 1000000.0

                    var startExceptDuration: Double = startDuration * audio.startVideoPercent

                    var endExceptDuration: Double = endDuration * (1 - audio.endVideoPercent)

                    audio.playTime = clipStartTime + startExceptDuration
                    audio.duration = videoDuration - (startExceptDuration + endExceptDuration)
                }
                // The media lookup happens after anchoring. An unknown file fails with -1002 and
                // aborts the remaining clips.
                val mediaInfo = mediaInfoCache.getMediaInfo(MediaType.AUDIO, audio.filePath)
                if (mediaInfo == null) {
                    val errorMsg =
                        "audioFile " + audio + " is invalid! " + describeFile(audio.filePath)
                    mEventHandler.postError(-1002, errorMsg)
                    return false
                }
                // Negative start times clamp to 0. A non-positive duration means the whole audio
                // file.
                if (audio.playTime < 0) {
                    audio.playTime = 0.0
                }
                if (audio.duration <= 0) {
                    audio.duration = mediaInfo.info.durationUs / 1000000.0
                }

            }
        } catch (e: Exception) {
            // An out-of-range video index from the anchoring above is caught here and reported as
            // -1001.
            e.printStackTrace()
            EditorLogger.error("parse mAudioClipList error:", e)
            mEventHandler.postError(
                -1001,
                "configClipList mAudioClipList error: " + EditorLogger.toStackTraceString(e)
            )
            return false
        }
        return true
    }

    /**
     * Sets display times and normalizes effects for every sticker. It splits multi-text stickers
     * into timed pieces and always returns true.
     */
    private fun configStickers(): Boolean {
        val removeList = ArrayList<InnerSticker>()
        val addList = ArrayList<InnerSticker>()
        for (sticker in stickerClips) {
            // 计算贴纸/文字的开始位置和结束位置
            if (sticker.startVideoIndex >= 0 && sticker.endVideoIndex >= 0) {
                val startVideo = videoClips[sticker.startVideoIndex]
                val endVideo = videoClips[sticker.endVideoIndex]

                // By default the offsets are fractions of each anchor clip's shown length.
                // useTimeOffset replaces them with millisecond offsets converted to µs.
                var startOffset: Long =
                    ((startVideo.endShowPTS - startVideo.startShowPTS) * sticker.startVideoPercent)
                        .toLong()
                var endOffset: Long =
                    ((endVideo.endShowPTS - endVideo.startShowPTS) * sticker.endVideoPercent).toLong()
                if (sticker.useTimeOffset) {
                    startOffset = (1000 * sticker.startVideoOffsetMs).toLong()
                    endOffset = (1000 * sticker.endVideoOffsetMs).toLong()
                }
                // A non-negative offset counts from the clip start, a negative one back from the
                // clip end. Example: an end clip shown 10–14 s with endVideoOffsetMs −500 ends the
                // sticker at 13.5 s.
                sticker.startShowPTS =
                    (if (startOffset >= 0) startVideo.startShowPTS else startVideo.endShowPTS) + startOffset
                sticker.endShowPTS =
                    (if (endOffset >= 0) endVideo.startShowPTS else endVideo.endShowPTS) + endOffset
            } else {
                // Unanchored stickers use absolute seconds. A non-positive duration sets the end
                // to Long.MAX_VALUE, so the sticker has no end time.
                sticker.startShowPTS = (sticker.startTime * 1000 * 1000).toLong()
                sticker.endShowPTS =
                    if (sticker.duration <= 0) Long.MAX_VALUE else (sticker.startShowPTS
                            + (sticker.duration * 1000 * 1000).toLong())
            }

            // 预处理一下特效的startTime, duration和弛豫系数bounceRate
            for (effect in sticker.effectList) {
                // Negative effect start times and durations clamp to 0. Only GBaseEffect instances
                // get the default bounceRate of 0.05 when theirs is not positive.
                if (effect.startTime < 0) {
                    effect.startTime = 0.0
                }
                if (effect.duration < 0) {
                    effect.duration = 0.0
                }
                if (effect is GBaseEffect) {
                    if (effect.bounceRate <= 0) {
                        effect.bounceRate = 0.05
                    }
                }
            }
            // 对于特殊类型的贴纸做处理
            if (sticker.sticker is GTextSticker) {
                // A text sticker with a list is replaced by one sticker per entry, splitting its
                // span evenly. For example, 0–3 s with three texts gives 0–1, 1–2 and 2–3 s, each
                // with the matching offset from textOffsetList.
                if ((sticker.sticker as GTextSticker).textList.size > 0) {
                    val gTextSticker = GTextSticker.from(sticker.sticker as GTextSticker)
                    removeList.add(sticker)
                    // The span is divided in floating point, and each piece's bounds are truncated
                    // to µs.
                    val step: Float =
                        1.0f * (sticker.endShowPTS - sticker.startShowPTS) / (sticker.sticker as GTextSticker).textList.size
                    for (i in 0 until (sticker.sticker as GTextSticker).textList.size) {
                        gTextSticker.text = (sticker.sticker as GTextSticker).textList.get(i)
                        gTextSticker.offsetX =
                            (sticker.sticker as GTextSticker).textOffsetList.get(i).x
                        gTextSticker.offsetY =
                            (sticker.sticker as GTextSticker).textOffsetList.get(i).y
                        val innerSticker = InnerSticker(gTextSticker)
                        innerSticker.startShowPTS =
                            (sticker.startShowPTS + i * step).toLong()
                        innerSticker.endShowPTS =
                            (sticker.startShowPTS + (i + 1) * step).toLong()
                        addList.add(innerSticker)
                    }
                }
            } else if (sticker.sticker is GImageSticker) {
                // Alpha values outside [0,1] reset to fully opaque.
                if ((sticker.sticker as GImageSticker).alpha < 0 || (sticker.sticker as GImageSticker).alpha > 1) {
                    (sticker.sticker as GImageSticker).alpha = 1.0f
                }
            }
        }
        // The removals and additions wait until the loop ends, so stickerClips is not changed
        // while it is being iterated. Split text pieces go to the end of the list.
        stickerClips.removeAll(removeList)
        stickerClips.addAll(addList)
        return true
    }

    /**
     * Reports any time-speed or curve-speed effect, whatever its timing. configVideoClips uses it
     * to decide whether a clip keeps its own audio.
     */
    private fun hasSpeedEffect(
        currentClip: InnerVideoClip
    ): Boolean {

        val matchedEffects = currentClip.effectList.filter { it.getEffectType() == EffectType.TIME_SPEED }
        if (matchedEffects.isNotEmpty()) {
            return true
        }
        val matchedCurveEffects = currentClip.effectList.filter {
            it.getEffectType() == EffectType.TIME_CURVE_SPEED
        }

        return matchedCurveEffects.isNotEmpty()
    }

    /**
     * Only the first curve-speed effect is used. Its anchors are sorted, padded with speed-1
     * anchors at normalized times 0 and 1, scaled to seconds and then rewritten to output time.
     * The return value is the output length minus the input length in µs.
     */
    private fun applyTimeCurveSpeed(
        currentClip: InnerVideoClip
    ): Long {
        val matchedEffects = currentClip.effectList.filter {
            it.getEffectType() == EffectType.TIME_CURVE_SPEED
        }.map { it as GTimeCurveSpeedEffect }
        if (matchedEffects.isEmpty()) {
            return 0
        }
        val currentCurveEffect = matchedEffects[0]
        // Sorts the effect's own anchor list in place, by normalized time.
        currentCurveEffect.speedAnchorList.sortWith(
            SpeedAnchorTimeComparator()
        )
        // 校验锚点
        if (currentCurveEffect.speedAnchorList.first().time != 0.0) {
            // 需要插入起始为0的锚点
            val anchor =
                GTimeSpeedAnchor(0.0, 1.0)
            currentCurveEffect.speedAnchorList.add(0, anchor)
        }
        if (currentCurveEffect.speedAnchorList.last().time != 1.0) {
            // 需要插入结束为1的锚点
            val anchor =
                GTimeSpeedAnchor(1.0, 1.0)
            currentCurveEffect.speedAnchorList.add(anchor)
        }
        // Every speed must be positive. After scaling, times must strictly increase, so duplicate
        // normalized times throw.
        for ((index, anchor) in currentCurveEffect.speedAnchorList.withIndex()) {
            if (anchor.speed <= 0) {
                throw IllegalArgumentException(
                    "GTimeSpeedAnchor.speed must be greater than 0 ! $anchor"
                )
            }
            // Normalized times become seconds within the clip, e.g. 0.5 on a 4 s clip becomes 2.0.
            currentCurveEffect.speedAnchorList[index].time =
                currentCurveEffect.speedAnchorList[index].time * currentClip.duration
            if (index > 0) {
                if (currentCurveEffect.speedAnchorList[index].time
                    <= currentCurveEffect.speedAnchorList[index - 1].time
                ) {
                    throw java.lang.IllegalArgumentException(
                        "GTimeSpeedAnchor.time must be in [0,1]! $anchor"
                    )
                }

            }
        }

        val anchorList = currentCurveEffect.speedAnchorList
        val newAnchorList = ArrayList<GTimeSpeedAnchor>()
        newAnchorList.add(anchorList.first())
        for (i in 1 until anchorList.size) {
            // prev comes from the rebuilt list (output time), while cur and next are original
            // input anchors.
            val prev = newAnchorList[i - 1]
            val cur = anchorList[i - 1]
            val next = anchorList[i]
            // 新锚点时间 = 上一个新锚点时间 + 区间时长 / 区间平均速度
            val ret: GTimeSpeedAnchor = GTimeSpeedAnchor(0.0, next.speed)
            // Each interval's output length is its input length divided by the mean of its end
            // speeds. Anchors (0 s,1), (2 s,3), (4 s,1) become output times 0, 1 and 2, so the
            // method returns −2,000,000.
            ret.time = prev.time + 2 * (next.time - cur.time) / (next.speed + cur.speed)
            newAnchorList.add(ret)
        }
        currentCurveEffect.speedAnchorList = newAnchorList
        // Kept on the clip so buildSpeedCurves can turn the rewritten anchors into curve segments.
        currentClip.timeCurveSpeedEffect = currentCurveEffect
        return ((currentCurveEffect.speedAnchorList.last().time - currentClip.duration)
                * 1000 * 1000).toLong()
    }

    /**
     * Normalizes the clip's constant-speed effects, rejects overlaps and returns their total time
     * change in µs.
     */
    private fun applyTimeSpeed(
        currentClip: InnerVideoClip
    ): Long {
        var totalDeltaUs: Long = 0
        val matchedEffects = currentClip.effectList.filter {
            // Effects starting at or after the clip end are dropped. The rest are ordered by start
            // time and stored on the clip.
            it.getEffectType() == EffectType.TIME_SPEED && it.startTime < currentClip.duration
        }.sortedWith(EffectStartComparator())
        val typedList = matchedEffects.mapTo(ArrayList(matchedEffects.size)) { it as GTimeSpeedEffect }
        currentClip.timeSpeedList = typedList

        for (effect in currentClip.timeSpeedList) {
            if (effect.speedScale <= 0) {
                effect.speedScale = 1.0
            }
            if (effect.startTime < 0) {
                effect.startTime = 0.0
            }
            // An effect running past the clip end is cut at the end, and a negative duration
            // extends to the end.
            if (effect.startTime + effect.duration > currentClip.duration
                || effect.startTime < currentClip.duration && effect.duration < 0
            ) {
                effect.duration = currentClip.duration - effect.startTime
            }
            for (other in currentClip.timeSpeedList) {
                if (other == effect) continue
                val s1: Double = effect.startTime
                val e1: Double = effect.startTime + effect.duration
                // Throws when either endpoint lies strictly inside another effect, so effects that
                // only share a boundary are allowed.
                if (s1 > other.startTime && s1 < other.startTime + other.duration
                    || e1 < other.startTime + other.duration && e1 > other.startTime
                ) {
                    throw IllegalArgumentException(
                        "GTimeSpeedEffect can't overlap in time! ${currentClip.timeSpeedList}"
                    )
                }
            }
        }
        for (effect in currentClip.timeSpeedList) {
            // Example: 2 s at speedScale 0.5 adds 2,000,000 µs, while 2 s at 2.0 subtracts
            // 1,000,000 µs.
            totalDeltaUs += ((effect.duration / effect.speedScale - effect.duration) * 1000 * 1000).toLong()
        }
        return totalDeltaUs
    }

    /**
     * Orders by startTime ascending. It casts to IBaseEffect, so any other element type throws
     * ClassCastException.
     */
    class PauseStartComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as IBaseEffect).startTime, (o2 as IBaseEffect).startTime)
        }
    }

    /**
     * Same startTime ordering, used for the time-speed effects.
     */
    class EffectStartComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as IBaseEffect).startTime, (o2 as IBaseEffect).startTime)
        }
    }

    /**
     * Orders speed anchors by time ascending.
     */
    class SpeedAnchorTimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as GTimeSpeedAnchor).time, (o2 as GTimeSpeedAnchor).time)
        }
    }

    /**
     * Cuts a clip's sound into n+1 segments around n sorted pauses. Each later segment starts
     * after all pauses so far, and its source offset advances only by the pause start, so pauses
     * consume no source audio. Example: playTime 10 s, duration 8 s, ratio 1 s, pauses of 1 s at 2
     * s and at 4 s give (10 s, 2 s, ratio 1), (13 s, 2 s, ratio 3) and (16 s, 2 s, ratio 5).
     */
    private fun splitAudioByPauses(
        audio: InnerAudioClip,
        timePauses: List<GTimePauseEffect>
    ): List<InnerAudioClip> {
        // With no pauses the original clip is returned alone.
        if (timePauses.isEmpty()) {
            return mutableListOf(audio)
        }
        val ret = ArrayList<InnerAudioClip>()

        var cursor: GTimePauseEffect? = null
        var pauseDurationSum = 0.0
        // 第一段的播放时间与audio相同
        for (pause in timePauses) {
            // Each segment is built from audio via InnerAudioClip(audio), then its timing fields
            // are overwritten.
            val each = InnerAudioClip(audio)
            if (cursor == null) {
                // The first segment keeps the original playTime and runs until the first pause
                // starts.
                each.duration = pause.startTime
                each.ratio = audio.ratio
            } else {
                pauseDurationSum += cursor.duration
                each.playTime = audio.playTime + cursor.startTime + pauseDurationSum
                each.ratio = audio.ratio + cursor.startTime
                each.duration = pause.startTime - cursor.startTime
            }
            ret.add(each)
            cursor = pause
        }

        // The final segment runs from the end of the last pause to the end of the original span.
        val each = InnerAudioClip(audio)
        if (cursor != null) {
            val totalPauseDuration = pauseDurationSum + cursor.duration
            each.playTime = audio.playTime + cursor.startTime + totalPauseDuration
            each.ratio = audio.ratio + cursor.startTime
            each.duration = (audio.playTime + audio.duration) - each.playTime
        }
        ret.add(each)
        return ret
    }

    /**
     * For each pair of adjacent rewritten anchors, builds a SineWave from prev.speed to next.speed
     * over the absolute µs interval between them, integrates it, and stores the list on the clip.
     */
    private fun buildSpeedCurves(currentClip: InnerVideoClip) {
        val sid = currentClip.timeCurveSpeedEffect
        if (sid != null) {
            val ret = ArrayList<TrigFunction>()
            for (i in 1 until sid.speedAnchorList.size) {
                val prev = sid.speedAnchorList[i - 1]
                val next = sid.speedAnchorList[i]
                // Rising speed gives −1 and falling speed gives +1. Equal speeds give 0, which
                // leaves zero amplitude and a constant base.
                val sign = when {
                    next.speed > prev.speed -> { -1 }
                    next.speed < prev.speed -> { 1 }
                    else -> { 0 }
                }
                // The amplitude is half the speed difference and the base is the midpoint.
                // Example: speeds 1 and 3 give amplitude 1 and base 2.
                val amplitude = (prev.speed - next.speed) * sign / 2.0
                // The interval spans half a period. The phase makes ang_v·t + phase equal sign·π/2
                // at t = prev.time.
                val ang_v = Math.PI / (next.time - prev.time)
                val phase = (sign * Math.PI / 2) - ang_v * prev.time
                val base =
                    amplitude + Math.min(next.speed, prev.speed)
                val wave =
                    SineWave(
                        amplitude,
                        ang_v,
                        phase,
                        0.0,
                        base,
                        Interval(
                            currentClip.startShowPTS + prev.time * 1000 * 1000,
                            currentClip.startShowPTS + next.time * 1000 * 1000
                        )
                    )
                // The start value given to integrate is 0 for the first segment, and otherwise the
                // previous segment's value at this boundary.
                ret.add(
                    wave.integrate(
                        prev.time,
                        if (i == 1) 0.0 else ret[ret.size - 1].evaluate(prev.time)
                    )
                )
            }
            currentClip.baseList = ret
        }
    }

    /**
     * Adds file existence and length to error messages. Any throwable becomes its message instead
     * of propagating.
     */
    private fun describeFile(s: String): String {
        try {
            val file = File(s)
            return "checkFile exists = " + file.exists() + ", length = " + file.length()
        } catch (e: Throwable) {
            e.printStackTrace()
            return "checkFile error: " + e.message
        }
    }

    private fun applyTimePauses(currentClip: InnerVideoClip) {
        // Only pauses with positive duration are kept, sorted by start. Negative starts are
        // clamped to 0 after sorting.
        val matchedEffects = currentClip.effectList.filter {
            (it.getEffectType() == EffectType.TIME_PAUSE && it.duration > 0)
        }.sortedWith(PauseStartComparator()).map { it as GTimePauseEffect }

        currentClip.timePauseList = matchedEffects
        for (effect in currentClip.timePauseList) {
            if (effect.startTime < 0) {
                effect.startTime = 0.0
            }
        }
        for (effect in currentClip.timePauseList) {
            // Example: pauses of 0.5 s and 1.25 s add 1,750,000 µs.
            currentClip.currentPauseTimeUs +=
                (effect.duration * 1000 * 1000).toLong()
        }
    }
}
