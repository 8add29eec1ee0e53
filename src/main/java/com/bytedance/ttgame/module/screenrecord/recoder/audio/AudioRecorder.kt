/*
 * Captures audio frames delivered by AudioHook and writes them to a wave file at mOutAudioPath on
 * a dedicated HandlerThread. start creates the WaveAudioWriter and the encoder thread, then
 * registers mAudioDataCallback. The first frame fixes the track, the writer format and the buffer
 * pool, and each later frame of that track is copied into a pooled array and posted to
 * EncoderHandler. stop removes the hook and posts REQUEST_STOP or FAILED, so finishAll runs on the
 * encoder thread after all queued frames are written. mState is shared by the hook callback, the
 * encoder thread and callers, and gates every step.
 */
package com.bytedance.ttgame.module.screenrecord.recoder.audio

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.bytedance.ttgame.audio.AudioDataListener
import com.bytedance.ttgame.audio.AudioHook
import com.bytedance.ttgame.module.screenrecord.lib.common.CommonUtil
import com.bytedance.ttgame.module.screenrecord.recoder.RecordManager
import com.bytedance.ttgame.module.screenrecord.recoder.State
import org.json.JSONObject
import timber.log.Timber
import java.nio.ByteBuffer

/**
 * 音频采集
 */
@SuppressLint("NewApi")
class AudioRecorder(
    private val mOutAudioPath: String, private val mAudioCallback: AudioRecordCallback
) {
    /**
     * Event names passed as the first argument of onEvent; EVEN_START is the only one sent with
     * NO_ERROR.
     */
    object EVENT {
        const val EVEN_START = "start"
        const val START_ERROR = "start_error"
        const val RECORDING_ERROR = "recording_error"
        const val STOPPED_ERROR = "stop_error"
        const val ERROR_ULIEN_EXCEPTION = "ulien_exception"
    }

    /**
     * Set by the first error passed to callOnEvent, after which every further error event is
     * dropped while NO_ERROR events still go through; it is never reset, so one recorder reports
     * at most one error.
     */
    @Volatile
    private var firstErrorReport = false

    /**
     * Moves away from UNSTARTED once and never returns, and start refuses any other state, so each
     * instance records one time.
     */
    private var mState = State.UNSTARTED

    /**
     * Key into RecordManager.mRecordMaps for storing the finished file's info; cleared when the
     * hook fails to start.
     */
    private var mRoundId: String? = null

    /**
     * Track whose frames are written; -1 means no track is locked, so the next frame's trackId is
     * adopted.
     */
    private var mTrackId: Long = -1L

    // encode 数据时的线程, 绑定本次录制过程, 并不是单例
    private var mEncoderHandler: Handler? = null
    private var mEncoderThread: HandlerThread? = null

    private var mAudioFileWriter: WaveAudioWriter? = null
    /**
     * Created on the first frame with 20 times that frame's byte length, e.g. 480 samples × 2
     * channels × 2 bytes = 1920, giving 38400.
     */
    private var byteArrayPool: ByteArrayPool? = null

    // ursp real start/stop timestamp
    private var mFirstFrameTsUs = 0L
    /**
     * Elapsed realtime in microseconds, updated on every frame in REQUEST_START or RECORDING
     * before the track check; both timestamps go into AudioRecordInfo on a successful finish.
     */
    private var mLastFrameTsUs = 0L

    companion object {
        private const val TAG = "AudioRecorder"
        private const val THREAD_ENCODER_NAME = "audio-encoder"
    }


    /**
     * Synchronized so that the check and set of firstErrorReport cannot interleave across the hook
     * thread, the encoder thread and callers. Off the main thread the callback is posted to
     * RecordManager.mMainHandler and runs later; on the main thread it runs inline.
     */
    @Synchronized
    private fun callOnEvent(event: String, errorCode: Int, errorMsg: String = "") {
        CommonUtil.debugLog("AudioRecord OnEvent: $event, errorCode: $errorCode, errorMsg: $errorMsg")
        if (errorCode != AudioErrorCode.NO_ERROR) {
            if (firstErrorReport) return
            firstErrorReport = true
        }
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            RecordManager.mMainHandler.post {
                mAudioCallback.onEvent(event, errorCode, errorMsg)
            }
        } else {
            mAudioCallback.onEvent(event, errorCode, errorMsg)
        }
    }

    /**
     * Same thread hand-off as callOnEvent but with no dedup; finishAll calls it only on the
     * successful path.
     */
    private fun callOnFinished(filePath: String) {
        CommonUtil.debugLog("AudioRecord OnFinished: path=${filePath}")
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            RecordManager.mMainHandler.post {
                mAudioCallback.onFinished(filePath)
            }
        } else {
            mAudioCallback.onFinished(filePath)
        }
    }


    /**
     * The same instance is passed to AudioHook.startRecord and stopRecord. Frames are handled only
     * in REQUEST_START or RECORDING, and the first one moves REQUEST_START to RECORDING.
     */
    private val mAudioDataCallback: AudioDataListener = object : AudioDataListener {
        override fun onHandleData(
            trackId: Long,
            userId: Long,
            sampleRate: Int,
            channel: Int,
            bitWidth: Int,
            sampleCounts: Int,
            audioFormat: Int,
            buffer: ByteBuffer
        ) {

            when (mState) {
                State.REQUEST_START,
                State.RECORDING -> {
                    mState = State.RECORDING
                    mLastFrameTsUs = SystemClock.elapsedRealtimeNanos() / 1000

                    // trackId 不同不做处理
                    if (mTrackId == -1L) {
                        mTrackId = trackId
                        // mFirstFrameTsUs stays set after a track change, so the format and pool
                        // are configured once, from the first track only.
                        if (mFirstFrameTsUs <= 0L) {
                            mFirstFrameTsUs = mLastFrameTsUs

                            // init consumer
                            mAudioFileWriter?.apply {
                                this.setSampleRate(sampleRate)
                                this.setChannels(channel)
                                // bitWidth arrives in bytes per sample and the writer takes bits,
                                // e.g. 2 becomes 16.
                                this.setBitWidth(8 * bitWidth)
                                // A 4-byte sample is written as float PCM, and any other width as
                                // integer PCM.
                                this.setPCMAudioFormat(
                                    if (bitWidth == 4) WaveAudioWriter.PCMAudioFormat.FLOAT
                                    else WaveAudioWriter.PCMAudioFormat.INT
                                )

                                this@AudioRecorder.byteArrayPool =
                                    ByteArrayPool(sampleCounts * channel * bitWidth * 20)

                                Timber.tag("screenrecord-debug")
                                    .d("onHandleData() called with: trackId = $trackId, userId = $userId, sampleRate = $sampleRate, channel = $channel, bitWidth = $bitWidth, sampleCounts = $sampleCounts, audioFormat = $audioFormat, buffer = $buffer")
                            }
                        }
                    } else {
                        // Frames of any other track are ignored until onNativeStateError clears
                        // mTrackId.
                        if (mTrackId != trackId) return
                    }

                    mAudioFileWriter?.let {
                        mEncoderHandler?.apply {
                            // Byte length of one frame, e.g. 480 × 2 × 2 = 1920; buffer.get needs
                            // this many bytes available from position 0.
                            val length = sampleCounts * channel * bitWidth

                            // If the pool is missing or returns null, this frame is dropped.
                            val audioData = byteArrayPool?.getBuf(length) ?: return

                            // rewind sets position to 0, so the copy starts at the frame's
                            // beginning wherever the producer left the buffer.
                            buffer.rewind()
                            buffer.get(audioData, 0, length)

                            // what is a State ordinal that EncoderHandler switches on, and arg1
                            // carries the byte count passed to writeBytes.
                            this.obtainMessage(State.RECORDING.ordinal, length, length, audioData)
                                .sendToTarget()
                        }
                    }
                }
                else -> {

                }
            }
        }

        override fun onNativeStateError(state: Int, code: Int, msg: String?) {
            // Code 0 is ignored unless state is 6, in which case msg carries a user id.
            if (code == 0 && state != 6) return

            if (state == 6 && code == 0) {
                val userId = msg?.toLong() ?: -1L
                // When the id matches the locked track, mTrackId returns to -1, so the next frame
                // of any track is adopted while the format and pool stay as first set.
                if (userId == mTrackId) {
                    mTrackId = -1
                }
                return
            }

            // 忽略正常停止回调
            if (code != 0) {
                // FAILED makes later frames ignored. The file is cleaned up only when stop posts
                // FAILED. The native code doubles as the error code, and the details go out as
                // JSON with u_audio_state, u_audio_code and u_audio_msg.
                mState = State.FAILED
                val errMap = mapOf<String, Any>(
                    "u_audio_state" to state,
                    "u_audio_code" to code,
                    "u_audio_msg" to (msg ?: "")
                )
                callOnEvent(
                    EVENT.ERROR_ULIEN_EXCEPTION, code, JSONObject(errMap).toString()
                )
            }
        }
    }

    /**
     * Handles messages in order on the encoder thread, so REQUEST_STOP or FAILED runs finishAll
     * only after every frame queued before it has been written.
     */
    class EncoderHandler(looper: Looper, private val audioRecorder: AudioRecorder) :
        Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                State.RECORDING.ordinal -> {
                    audioRecorder.mAudioFileWriter?.writeBytes(
                        msg.obj as ByteArray,
                        msg.arg1,
                        audioRecorder.byteArrayPool
                    )
                }

                State.REQUEST_STOP.ordinal -> {
                    // 执行 fileWriter finish 操作
                    audioRecorder.finishAll(true)
                }

                State.FAILED.ordinal -> {
                    // 停止所有的录制
                    audioRecorder.finishAll(false)
                }
            }
        }
    }

    /**
     * 结束 writer 和 编码线程
     * @param notice 是否主动通知外面录制结束
     */
    private fun finishAll(notice: Boolean) {
        // quitSafely lets messages already due run but refuses new ones, so frames posted after
        // this point are dropped; the rest of finishAll continues on the current thread.
        mEncoderThread?.quitSafely()

        if (!notice) {
            // 删除录制文件
            mAudioFileWriter?.finish()
            mAudioFileWriter?.deleteRecordFile()
        } else {
            // 停止录制, 写 buffer
            val writerFinished: Boolean? = mAudioFileWriter?.finish()
            val recordFileSize = mAudioFileWriter?.recordFileSize ?: 0L

            // A missing writer yields null here and is reported as a finish failure.
            if (writerFinished != true) {
                mState = State.FAILED

                callOnEvent(EVENT.STOPPED_ERROR, AudioErrorCode.ERROR_WAVE_AUDIO_WRITER_FINISH)
            } else if (recordFileSize <= 44) {
                // 删除录制文件
                mAudioFileWriter?.deleteRecordFile()
                // A file of 44 bytes or fewer is deleted and reported with
                // ERROR_AUDIO_FILE_LENGTH_44 instead of onFinished.
                mState = State.FAILED

                callOnEvent(
                    EVENT.STOPPED_ERROR, AudioErrorCode.ERROR_AUDIO_FILE_LENGTH_44,
                    "mAudioFileWriter.recordFileSize = $recordFileSize"
                )
            } else {
                /**
                 * 保存音频信息
                 */
                mRoundId?.let {
                    // Without a round id or a matching entry nothing is stored, but onFinished
                    // still fires.
                    val recordInfo = RecordManager.mRecordMaps[it]
                    recordInfo?.audioRecordInfo = RecordManager.AudioRecordInfo(
                        mOutAudioPath, mFirstFrameTsUs, mLastFrameTsUs
                    )
                }

                mState = State.STOPPED
                callOnFinished(mOutAudioPath)
            }
        }
    }

    fun start(roundId: String?) {
        // Only an UNSTARTED recorder starts, and no path leads back to UNSTARTED, so a stopped or
        // failed instance cannot restart.
        if (mState != State.UNSTARTED) return

        // 需要单独捕获异常
        try {
            // Writer construction can throw, and that failure is reported as START_ERROR before
            // any thread or hook exists.
            mAudioFileWriter = WaveAudioWriter(mOutAudioPath)
            mState = State.REQUEST_START
        } catch (e: Exception) {
            e.printStackTrace()
            mState = State.FAILED
            // 通知 开启 Error 回调
            callOnEvent(EVENT.START_ERROR, AudioErrorCode.ERROR_WAVE_AUDIO_WRITER_INIT, e.localizedMessage ?: "")
            return
        }

        mEncoderThread = HandlerThread(THREAD_ENCODER_NAME)
        // An uncaught exception on the encoder thread reports RECORDING_ERROR, removes the hook,
        // and runs finishAll(false) on that thread, deleting the file.
        mEncoderThread?.apply {
            // 设置编码线程异常处理
            this.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e ->
                // 通知 Error 回调
                mState = State.FAILED

                Timber.tag("screenrecord-debug").d("Thread ${t.name} exception is: ")
                if (e != null) {
                    Timber.tag("screenrecord-debug").e(e)
                }

                callOnEvent(
                    EVENT.RECORDING_ERROR,
                    AudioErrorCode.ERROR_ENCODER_THREAD_EXCEPTION,
                    e.localizedMessage ?: ""
                )

                // 结束剩余的录制
                AudioHook.stopRecord(mAudioDataCallback)
                finishAll(false)
            }
        }

        mRoundId = roundId
        // The thread must run before its looper is read; HandlerThread.getLooper blocks until the
        // looper exists.
        mEncoderThread?.start()

        mEncoderHandler = EncoderHandler(mEncoderThread!!.looper, this)

        // The writer start is queued first, so it runs before any frame message sent by the hook.
        mEncoderHandler?.post {
            mAudioFileWriter?.start()
        }

        // The hook is registered last, so frames arrive only after the handler exists; a non-zero
        // result becomes the error code, and the writer and thread wait for stop to post FAILED.
        val hookResult = AudioHook.startRecord(mAudioDataCallback)
        CommonUtil.debugLog("AudioRecord start, result=${hookResult}")
        if (hookResult != 0) {
            mState = State.FAILED
            mRoundId = null
            callOnEvent(EVENT.START_ERROR, hookResult, "audio hook start failed:$hookResult")
        } else {
            callOnEvent(EVENT.EVEN_START, AudioErrorCode.NO_ERROR)
        }
    }

    /**
     * REQUEST_STOP is set before the hook is removed, so in-flight frames are dropped and the
     * encoder finishes the file after queued frames. From FAILED the file is deleted instead. Any
     * other state does nothing.
     */
    fun stop() {
        when(mState) {
            State.RECORDING, State.REQUEST_START -> {
                // 停止采集
                mState = State.REQUEST_STOP
                AudioHook.stopRecord(mAudioDataCallback)
                mEncoderHandler?.obtainMessage(State.REQUEST_STOP.ordinal)?.sendToTarget()
                CommonUtil.debugLog("AudioRecord stop")
            }

            State.FAILED -> {
                // 失败状态下也停止采集并清理
                AudioHook.stopRecord(mAudioDataCallback)
                mEncoderHandler?.obtainMessage(State.FAILED.ordinal)?.sendToTarget()
                CommonUtil.debugLog("AudioRecord stop")
            }

            else -> {}
        }
    }
}
