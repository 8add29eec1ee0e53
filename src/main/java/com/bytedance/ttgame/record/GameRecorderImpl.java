/*
 * Runs a video pipeline (GameCapture feeding a GLRecorder) and an audio pipeline (AudioHook
 * feeding an encoder) side by side, as the session's RecordMode selects. start builds a
 * RecordSession, wires callbacks for both pipelines, and hands both the same muxer factory, so the
 * video recorder and an AAC encoder obtain one shared muxer while it is unreleased. Each
 * pipeline's callbacks fill in the session, tear down their own pipeline and call notifyResult.
 * notifyResult delivers the session only once it is complete and then clears it. stop and release
 * just tear down both pipelines.
 */
package com.bytedance.ttgame.record;

import com.bytedance.gamerecord.monitor.UlienDefaultMonitorImpl;
import com.bytedance.gamerecord.ulien.common.MuxerWrapper;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.MetricEvent;
import com.bytedance.gamerecord.ulien.utils.MonitorManager;
import com.bytedance.ttgame.audio.AudioDataListener;
import com.bytedance.ttgame.audio.AudioHook;
import com.bytedance.ttgame.encoder.aac.AacEncoderBase;
import com.bytedance.ttgame.encoder.aac.AsyncAacEncoder;
import com.bytedance.ttgame.encoder.aac.SyncAacEncoder;
import com.bytedance.ttgame.encoder.common.BaseEncoder;
import com.bytedance.ttgame.encoder.common.EncoderCallback;
import com.bytedance.ttgame.encoder.common.RawDataCallbackProxy;
import com.bytedance.ttgame.encoder.pcm.PcmEncoder;
import com.bytedance.ttgame.record.video.GameCapture;
import com.bytedance.ttgame.record.video.RecordResult;
import com.bytedance.ttgame.record.video.UlienError;
import com.bytedance.ttgame.record.video.UlienEvent;
import com.bytedance.ttgame.record.video.codec.VideoTrackSelector;
import com.bytedance.ttgame.record.video.gl.GLRecorder;

import java.io.File;

class GameRecorderImpl extends GameRecorder {

    private static final String TAG = "GameRecorderImpl";

    /**
     * Set by start and read by every callback. notifyResult sets it to null after the listener has
     * received the final result.
     */
    private RecordSession session;

    private GameCapture gameCapture;
    private GLRecorder glRecorder;

    /**
     * The audio encoder and the hook callback feeding it are non-null only between audio setup in
     * start and stopAudio. A non-null encoder blocks a new start.
     */
    private BaseEncoder audioEncoder;
    private AudioDataListener audioRecord;

    /**
     * Builds a muxer only when none is cached or the cached one was released. Repeated create
     * calls from the video recorder and the AAC encoder therefore share one instance, and later
     * calls ignore their path. The type comes from the current session's config, so session must
     * be set before create runs. VIDEO_FIRST with a non-PCM codec gets the audio/video syncing
     * wrapper. VIDEO_FIRST with PCM, and VIDEO_ONLY, get VideoTrackSelector. Any other mode gets a
     * plain MuxerWrapper.
     */
    private final MuxerWrapper.MuxerFactory codecFactory = new MuxerWrapper.MuxerFactory() {
        MuxerWrapper muxer;

        @Override
        public MuxerWrapper create(String path) {
            if (muxer == null || muxer.isReleased()) {
                RecordMode recordMode = session.config.mode;
                if (recordMode == RecordMode.VIDEO_FIRST) {
                    if(session.config.getAudioCodec() != GameRecordConfig.CODEC_PCM) {
                        // 仅支持视频+音频的数据同步方案
                        muxer = new AVSyncMuxerWrapper(path);
                    } else {
                        muxer = new VideoTrackSelector(path);
                    }
                } else if (recordMode == RecordMode.VIDEO_ONLY) {
                    muxer = new VideoTrackSelector(path);
                } else {
                    muxer = new MuxerWrapper(path);
                }
            }
            return muxer;
        }
    };

    /**
     * Registers the default monitor with the app id and extra taken from GameRecorder at
     * construction time, and creates the capture object from the stored application context.
     */
    public GameRecorderImpl() {
        MonitorManager.getInstance().addMonitor(new UlienDefaultMonitorImpl(GameRecorder.appId,
                GameRecorder.monitorExtra));
        this.gameCapture = GameCapture.create(GameRecorder.getAppContext());
    }

    @Override
    public void start(GameRecordConfig recordConfig) {
        // A null config or a missing or empty output path returns without any error reaching the
        // listener.
        if (recordConfig == null || recordConfig.filePath == null || recordConfig.filePath.isEmpty()) {
            return;
        }
        // A running video recorder or a live audio encoder blocks a new start.
        if ((session != null && glRecorder != null && glRecorder.isRecording()) || audioEncoder != null) {
            // recording
            return;
        }
        // The start metric is reported before any pipeline is built, so it is sent even if audio
        // setup fails later.
        MetricEvent event = EventFactory.metricEvent(RecordConstants.EVENT_START_RECORDING);
        event.addCategory(RecordConstants.KEY_MEDIA_TYPE, recordConfig.mode);
        event.addCategory(RecordConstants.KEY_VIDEO_QUALITY, recordConfig.captureConfig.captureQuality());
        event.addCategory(RecordConstants.KEY_AUDIO_CODEC, recordConfig.audioCodec);
        event.addMetric(RecordConstants.KEY_FPS, recordConfig.captureConfig.captureVideoFPS().expectCaptureFPS);
        event.addExtra(RecordConstants.KEY_FPS_AMPLITUDE, recordConfig.captureConfig.captureVideoFPS().upAmplitude);
        event.report();

        // Replaces any previous session. The callbacks below capture the listener at creation but
        // read session through the field, so once notifyResult clears it they skip session updates
        // and still forward events and errors.
        session = new RecordSession(recordConfig);

        RecordMode mode = session.config.getMode();

        if (mode == RecordMode.VIDEO_FIRST || mode == RecordMode.VIDEO_ONLY) {
            GLRecorder.Config config = new GLRecorder.Config() {
                @Override
                public String getOutputPath() {
                    return session.config.filePath;
                }

            };
            // onRecordResult stores the video result, stops capture and tries to finish. onError
            // stops capture and forwards the error without storing a result or calling
            // notifyResult.
            glRecorder = new GLRecorder(config, new GLRecorder.Listener() {
                        final RecordListener listener = session.config.listener;

                        @Override
                        public void onRecordResult(RecordResult result) {
                            if (session != null) {
                                session.videoResult = result;
                                // 视频结束的时候通知回调
                            }
                            stopVideo();
                            notifyResult(listener);
                        }

                        @Override
                        public void onEvent(UlienEvent ulienEvent) {
                            // Event code 5 sets videoStopped, which changes what isComplete waits
                            // for.
                            if (ulienEvent.code == 5 && session != null) {
                                session.videoStopped = true;
                            }
                            notifyEvent(listener, ulienEvent);
                        }

                        @Override
                        public void onError(UlienError ulienError) {
                            // 不再进行编码；直接回调
                            stopVideo();
                            notifyError(listener, ulienError);
                        }
                    },
                    codecFactory);
            // Capture starts at once and feeds frames to glRecorder at the configured quality and
            // frame rate.
            gameCapture.startCapture(session.config.captureConfig, glRecorder);
        }

        // VIDEO_FIRST also runs this audio branch, so it records both tracks; VIDEO_ONLY skips it.
        if (mode == RecordMode.VIDEO_FIRST || mode == RecordMode.AUDIO_ONLY) {
            EncoderCallback encoderCallback = new EncoderCallback() {

                final RecordListener listener = session.config.listener;

                @Override
                public void onFinish(boolean result, String path) {
                    // Finishing marks audioResult finished and resets errorCode to 0 only on
                    // success. A failed finish keeps any code stored by onError.
                    if (session != null && session.audioResult != null) {
                        session.audioResult.success = result;
                        session.audioResult.filePath = path;
                        if (result) session.audioResult.errorCode = 0;
                        session.audioResult.finished = true;
                    }
                    stopAudio();
                    notifyResult(listener);
                }

                @Override
                public void onError(int code, String err) {
                    if (session != null && session.audioResult != null) {
                        session.audioResult.errorCode = code;
                    }
                    stopAudio();
                    notifyError(listener, new AudioRecordError(code, err));
                }

                @Override
                public void onEvent(int code, Object data) {
                    // Code 130001 sets audioFirstFrame, which isComplete uses to decide whether to
                    // wait for audio.
                    if (code == 130001 && session != null) {
                        session.audioFirstFrame = true;
                    }
                    notifyEvent(listener, new AudioRecordEvent(code, data));
                }
            };

            // PCM writes a WAV file beside the requested output by swapping the extension:
            // /data/rec/game.mp4 becomes /data/rec/game.wav. A name without an extension, or whose
            // only dot is its first character (such as clip or .clip), just gets .wav appended.
            if (recordConfig.audioCodec == GameRecordConfig.CODEC_PCM) {
                audioEncoder = new PcmEncoder();
                String wavPath = recordConfig.filePath;
                File file = new File(wavPath);
                String fileName = file.getName();
                String filePath = file.getParent();
                int dotIndex = fileName.lastIndexOf(".");
                if (dotIndex > 0) {
                    wavPath = filePath + File.separator + fileName.substring(0, dotIndex) + ".wav";
                } else {
                    wavPath = wavPath + ".wav";
                }
                // The computed WAV path is published through AudioFilePath before the hook starts.
                AudioFilePath.set(wavPath);
                audioRecord = RawDataCallbackProxy.createCallback(wavPath, audioEncoder, encoderCallback);
            } else if (recordConfig.audioCodec == GameRecordConfig.CODEC_AAC) {
                audioEncoder = new AsyncAacEncoder(codecFactory);
                ((AacEncoderBase) audioEncoder).setMuxingEnabled(mode == RecordMode.AUDIO_ONLY);
                audioRecord = RawDataCallbackProxy.createCallback(262144, 1, recordConfig.filePath, audioEncoder, encoderCallback);
            } else {
                audioEncoder = new SyncAacEncoder(codecFactory);
                ((AacEncoderBase) audioEncoder).setMuxingEnabled(mode == RecordMode.AUDIO_ONLY);
                audioRecord = RawDataCallbackProxy.createCallback(262144, 1, recordConfig.filePath, audioEncoder, encoderCallback);
            }
            // Created before the hook starts, so the failure callbacks below find it and can mark
            // it.
            session.audioResult = new RecordSession.AudioResult(false, "");
            // A non-zero code means the hook did not start. onError stores the code and tears
            // audio down, then onFinish marks the audio side finished and failed, which may
            // complete the session.
            int code = AudioHook.startRecord(audioRecord);
            if (code != 0) {
                encoderCallback.onError(code, "start audio record failed");
                encoderCallback.onFinish(false, "");
            }
        }
    }

    /**
     * Stops capture for the current GLRecorder and drops it. The null check makes repeated calls
     * from callbacks and stop harmless.
     */
    private void stopVideo() {
        if (glRecorder != null) {
            gameCapture.stopCapture(glRecorder);
            glRecorder = null;
        }
    }

    /**
     * Stops the encoder before detaching the hook callback, then clears both fields so a later
     * start is no longer blocked by a leftover encoder.
     */
    private void stopAudio() {
        if (audioEncoder != null) {
            audioEncoder.stop(false);
            audioEncoder = null;
        }
        if (audioRecord != null) {
            AudioHook.stopRecord(audioRecord);
            audioRecord = null;
        }
    }

    /**
     * Pause and resume act only on video capture; the audio pipeline is left untouched.
     */
    @Override
    public void pause() {
        EventFactory.apiCallEvent(RecordConstants.EVENT_PAUSE_RECORDING).report();
        gameCapture.pauseCapture();
    }

    @Override
    public void resume() {
        EventFactory.apiCallEvent(RecordConstants.EVENT_RESUME_RECORDING).report();
        gameCapture.resumeCapture();
    }

    @Override
    public void stop() {
        EventFactory.apiCallEvent(RecordConstants.EVENT_STOP_RECORDING).report();
        // Tears down both pipelines but leaves the session for the recorder and encoder callbacks
        // to complete.
        stopVideo();
        stopAudio();
    }

    @Override
    public boolean isRecording() {
        // In video modes only the video pipeline counts, so VIDEO_FIRST returns false once video
        // stops even while audio is still encoding.
        if (session == null || session.config == null) return false;
        RecordMode mode = session.config.mode;
        if (mode == RecordMode.VIDEO_FIRST || mode == RecordMode.VIDEO_ONLY) {
            return !gameCapture.isStopped() && glRecorder != null
                    && glRecorder.isRecording();
        }
        if (mode == RecordMode.AUDIO_ONLY) {
            return audioEncoder != null && audioEncoder.isEncoding();
        }
        return false;
    }

    @Override
    public void release() {
        // Release only stops recording; the static instance is kept.
        stop();
    }


    /**
     * Acts only when a listener exists and isComplete holds. It reports the result metric with
     * per-track codes, using Integer.MIN_VALUE for a track with no result, hands the session to
     * onFinished, then clears it. A later callback from the other track therefore cannot deliver
     * it twice.
     */
    private void notifyResult(RecordListener listener) {
        if (listener != null && session != null && session.isComplete()) {
            GameRecordConfig config = session.getConfig();
            MetricEvent event = EventFactory.metricEvent(RecordConstants.EVENT_RECORDING_RESULT);
            event.addCategory(RecordConstants.KEY_MEDIA_TYPE, config.mode);
            event.addCategory(RecordConstants.KEY_VIDEO_QUALITY, config.captureConfig.captureQuality());
            event.addCategory(RecordConstants.KEY_AUDIO_CODEC, config.audioCodec);
            event.addMetric(RecordConstants.KEY_FPS, config.captureConfig.captureVideoFPS().expectCaptureFPS);
            event.addExtra(RecordConstants.KEY_FPS_AMPLITUDE, config.captureConfig.captureVideoFPS().upAmplitude);
            event.addCategory(RecordConstants.KEY_RESULT, session.isSuccess());
            event.addCategory(RecordConstants.KEY_VIDEO_RESULT, session.videoResult != null ?
                    session.videoResult.getResultCode() : Integer.MIN_VALUE);
            event.addCategory(RecordConstants.KEY_AUDIO_RESULT, session.audioResult != null ?
                    session.audioResult.errorCode : Integer.MIN_VALUE);
            event.report();
            listener.onFinished(session);
            session = null;
        }
    }

    private void notifyEvent(RecordListener listener, UlienEvent event) {
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    private void notifyError(RecordListener listener, UlienError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

}
