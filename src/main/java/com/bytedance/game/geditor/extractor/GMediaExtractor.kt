/*
 * Reads the encoded samples of one audio or video track of a media file, limited to a trim window,
 * and hands them out through the MediaTrack interface. selectTrack must run first, because it
 * creates the MediaExtractor and fills the lateinit extractor and rawFormat that the other methods
 * read. It also sets the display size, frame duration and clip end. seekTo moves the extractor
 * relative to trimInUs. writeFrame then copies one sample per call into the caller's buffer until
 * the window ends or the file runs out. Calls that touch the extractor are synchronized, and
 * release only frees it once.
 */
package com.bytedance.game.geditor.extractor

import android.annotation.SuppressLint
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.model.MediaTrack
import com.bytedance.game.geditor.model.MediaType
import com.bytedance.game.geditor.model.RawMediaData
import com.bytedance.game.geditor.util.EditorLogger
import java.io.File

/**
 * A trimDurationUs of -1 asks selectTrack to use the track's KEY_DURATION; if the track reports no
 * positive duration it stays -1 and the clip end becomes trimInUs - 1.
 */
class GMediaExtractor(
        private val mediaPath: String,
        private val type: MediaType,
        private val trimInUs: Long = 0L,
        private var trimDurationUs: Long = -1L
) : MediaTrack {

    private var released = false

    /**
     * Stays 30,000,000 µs unless a video track reports a positive frame rate.
     */
    override var frameDurationUs: Long = 30 * 1000 * 1000L
        private set

    private var fileName: String = ""

    private lateinit var extractor: MediaExtractor
    private lateinit var rawFormat: MediaFormat
    private var trackIndex = -1
    private var width = 0
    private var height = 0
    private var currentSampleUs = 0L
    /**
     * Absolute end of the trim window in file time; writeFrame stops once the current sample time
     * passes it.
     */
    private var clipEndUs = 0L

    fun getRawFormat(): MediaFormat = rawFormat

    fun selectTrack(): Boolean {
        extractor = MediaExtractor()
        extractor.setDataSource(mediaPath)
        val file = File(mediaPath)
        fileName = file.name
        val trackCount = extractor.trackCount
        // The first track whose MIME type matches wins; every type other than AUDIO looks for a
        // video track.
        for (i in 0 until trackCount) {
            val format = extractor.getTrackFormat(i)
            val mimeType = format.getString(MediaFormat.KEY_MIME) ?: ""

            val isSelected = when (type) {
                MediaType.AUDIO -> mimeType.startsWith("audio")
                else -> {
                    mimeType.startsWith("video")
                }
            }
            if (isSelected) {
                trackIndex = i
                rawFormat = format
                extractor.selectTrack(trackIndex)
                EditorLogger.debug("GMediaExtractor MediaPath: $mediaPath, Selected Tracker: $format, " +
                        "mTrimInUs = $trimInUs, mTrimDurationUs = $trimDurationUs")
                if (mimeType.startsWith("video")) {
                    val mmr = MediaMetadataRetriever()
                    val degreesString = try {
                        mmr.setDataSource(mediaPath)
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    } finally {
                        mmr.release()
                    }
                    var degrees = 0
                    if (degreesString != null) {
                        try {
                            degrees = degreesString.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Rotated by 90 or 270 degrees, the size is swapped to display orientation,
                    // e.g. 1920x1080 with rotation 90 gives width 1080 and height 1920; a missing
                    // or non-numeric rotation counts as 0.
                    if (degrees % 360 == 90 || degrees % 360 == 270) {
                        width = format.getInteger(MediaFormat.KEY_HEIGHT)
                        height = format.getInteger(MediaFormat.KEY_WIDTH)
                    } else {
                        width = format.getInteger(MediaFormat.KEY_WIDTH)
                        height = format.getInteger(MediaFormat.KEY_HEIGHT)
                    }
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        val rate = format.getInteger(MediaFormat.KEY_FRAME_RATE)
                        if (rate > 0) {
                            // Integer division, e.g. 30 fps gives 1,000,000 / 30 = 33,333 µs.
                            frameDurationUs = (1000 * 1000 / rate).toLong()
                        }
                    }
                }
                if (trimDurationUs == -1L && format.containsKey(MediaFormat.KEY_DURATION)) {
                    val duration = format.getLong(MediaFormat.KEY_DURATION)
                    if (duration > 0) {
                        trimDurationUs = duration
                    }
                }
                // E.g. trimInUs 2,000,000 and duration 5,000,000 give clipEndUs 7,000,000.
                clipEndUs = trimInUs + trimDurationUs
                return true
            }
        }
        return false
    }

    override fun getMimeType(): String = fileName

    override fun getTrackIndex(): Int = width

    override val presentationTimeUs: Long
        get() = trimInUs

    override fun getOutputFormat(): MediaFormat = rawFormat

    override fun getTrackCount(): Int = height

    @Synchronized
    override fun release() {
        EditorLogger.debug("GMediaExtractor release() called with: type = ${type}, isReleased = ${released}")
        if (!released) {
            try {
                extractor.release()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            released = true
        }
    }

    @Synchronized
    override fun seekTo(timeUs: Long) {
        // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before the target, so
        // currentSampleUs can be earlier than trimInUs + timeUs.
        extractor.seekTo(trimInUs + timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        currentSampleUs = extractor.sampleTime
        EditorLogger.debug("GMediaExtractor call seek() with: timeUs = $timeUs, " +
                "mTrimInUs = $trimInUs, mCurrentSampleUs = $currentSampleUs, mClipEndUs = $clipEndUs")
    }

    @Synchronized
    @SuppressLint("WrongConstant")
    override fun writeFrame(rawMediaData: RawMediaData): Boolean {
        if (GMediaEditorConfig.FRAME_DEBUG) {
            EditorLogger.debug("GMediaExtractor readPacket() called with: type = ${type}, isReleased = ${released}")
        }
        // A sample stamped exactly clipEndUs is still read; only later ones stop the track.
        if (released || currentSampleUs > clipEndUs) {
            return false
        }
        // The caller must supply a buffer; a null one throws here.
        val buffer = rawMediaData.buffer!!
        val size = extractor.readSampleData(buffer, 0)
        if (size > 0) {
            rawMediaData.bufferInfo.size = size
            rawMediaData.bufferInfo.flags = extractor.sampleFlags
            rawMediaData.bufferInfo.offset = 0
            rawMediaData.bufferInfo.presentationTimeUs = extractor.sampleTime
            currentSampleUs = rawMediaData.bufferInfo.presentationTimeUs
            val hasMore = extractor.advance()
            if (!hasMore) {
                // Pushing the time past the window makes the next call return false without
                // reading again.
                currentSampleUs = clipEndUs + 1
            }
            return true
        }
        // readSampleData gives a negative size when no sample is left, so this also reports the
        // end.
        return false
    }

    companion object {
        /**
         * Returns 0 when the file has no audio track or when opening or reading the format throws,
         * and releases the extractor on both paths.
         */
        fun getFileDurationUs(filePath: String): Long {
            var durationUs = 0L
            var extractor: GMediaExtractor? = null
            try {
                extractor = GMediaExtractor(filePath, MediaType.AUDIO)
                if (extractor.selectTrack()) {
                    durationUs = extractor.rawFormat.getLong(MediaFormat.KEY_DURATION)
                }
                extractor.release()
            } catch (e: Throwable) {
                e.printStackTrace()
                extractor?.release()
            }
            return durationUs
        }
    }


}
