/*
 * Collects game audio pushed in through recordVoice, as either byte or float sample arrays. Each
 * batch goes first to an optional AudioDataListener and then, unless paused, to the attached
 * Recorder. One shared instance is reached through getInstance, and setters swap in its listeners
 * and recorder, so every caller sees the same wiring. start and stop only toggle the voice through
 * the UnityListener callback, while the samples themselves arrive separately. recordVoiceConfig
 * parses the sample rate from JSON, stores it and announces it to the audio listener.
 */
package com.bytedance.grecorder.audio.unity;

import com.bytedance.grecorder.base.api.AudioSource;
import com.bytedance.grecorder.base.api.Recorder;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.monitor.MonitorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAudioSource extends AudioSource {

    private int sampleRate;
    /**
     * Checked only after the audio listener has been called, so when true the listener still
     * receives samples but nothing reaches the recorder.
     */
    private boolean paused = false;//是否暂停unity录制

    private Recorder recorder;

    /**
     * Each voice toggle, whether from start, stop or the public enable and disable methods, does
     * nothing while this is null.
     */
    private UnityListener unityListener;//unity interface

    private AudioDataListener audioListener;

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object once
     * another thread has published it.
     */
    private static volatile UnityAudioSource instance;

    private UnityAudioSource() {
        super("unity sound");
    }

    /**
     * Double-checked locking: the outer null test skips the lock after creation, and the inner
     * test under the class lock keeps two racing first callers from each building an instance.
     */
    public static UnityAudioSource getInstance() {
        if (instance == null) {
            synchronized (UnityAudioSource.class) {
                if (instance == null) {
                    instance = new UnityAudioSource();
                }
            }
        }
        return instance;
    }

    @Override
    public void start() {
        if (unityListener != null) {
            unityListener.enableUnityVoice();
        }
    }

    @Override
    public void stop() {
        if (unityListener != null) {
            unityListener.disableUnityVoice();//暂停收集unity声音
        }
    }

    public void disableUnityVoice() {
        if (unityListener != null) {
            unityListener.disableUnityVoice();//暂停unity声音
        }
    }

    public void enableUnityVoice() {
        if (unityListener != null) {
            unityListener.enableUnityVoice();//恢复unity声音
        }
    }

    /**
     * Stays 0 until recordVoiceConfig parses valid JSON; after that it holds the parsed rate, or
     * 44100 when the key is missing.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    public interface UnityListener {
        void disableUnityVoice();

        void enableUnityVoice();
    }

    public interface AudioDataListener {
        void onAudioConfig(AudioConfig performanceRecord);
        void onAudioRead(int channels, byte[] audioBytes, int timestampNs,int channelConfig);
        void onAudioRead(int channels, float[] audioBytes, int timestampNs,int channelConfig);

    }

    /**
     * Logs only when RecorderLog is enabled, feeds the audio listener, and returns early if
     * paused. With no recorder set it reports to MonitorReporter instead, passing the nanosecond
     * timestamp divided by 1000, so 2,000,000 ns becomes 2000 microseconds.
     */
    public void recordVoice(int channels, byte[] audioBytes, int numSamples,int bitsPerSample, int channelConfig, long timestampNs) {
        if(RecorderLog.enable()){
            RecorderLog.d("UnityAudioSource", "UnityAudioSource : recordVoice[B]," +
                    "channels:" + channels + "," +
                    "length:" + numSamples + ", " +
                    "timestampNs:" + timestampNs);
        }
        if(audioListener!=null){
            audioListener.onAudioRead(channels,audioBytes,numSamples,channelConfig);
        }
        if (paused) {
            return;
        }
        if (null != recorder) {
            recorder.pushAudioData(channels, audioBytes, numSamples, bitsPerSample, timestampNs);
        } else {
            //timestampNs nano seconds
            MonitorReporter.inst().reportOnce(timestampNs / 1000, 1, 22100, null);
        }
    }

    /**
     * Mirrors the byte path but carries no bitsPerSample, and with no recorder set it drops the
     * samples without any report.
     */
    public void recordVoice(int channels, float[] audioBytes, int numSamples,int channelConfig, long timestampNs) {
        if(RecorderLog.enable()){
            RecorderLog.d("UnityAudioSource", "UnityAudioSource : recordVoice[F]," +
                    "channels:" + channels + "," +
                    "length:" + numSamples + ", " +
                    "timestampNs:" + timestampNs);
        }
        if(audioListener!=null){
            audioListener.onAudioRead(channels,audioBytes,numSamples,channelConfig);
        }
        if (paused) {
            return;
        }
        if (null != recorder) {
            recorder.pushAudioData(channels, audioBytes, numSamples, timestampNs);
        }
    }

    public static class AudioConfig{
        public int sampleRate = 44100;
    }

    /**
     * A fresh AudioConfig starts at 44100, and the chained assignment writes the parsed rate to
     * both it and the field. So {"sampleRate":48000} sets both to 48000, and {} sets both to
     * 44100. If the string is not valid JSON, the exception is logged and the field keeps its old
     * value. The listener is still handed a config of 44100.
     */
    public void recordVoiceConfig(String param) {
        if(RecorderLog.enable()){
            RecorderLog.d("UnityAudioSource", "UnityAudioSource : recordVoiceConfig：" + param);
        }
        AudioConfig config = new AudioConfig();
        try {
            JSONObject jsonObject = new JSONObject(param);
            config.sampleRate =  this.sampleRate = jsonObject.optInt("sampleRate",44100);
        }catch (JSONException e){
            RecorderLog.w(e.getMessage());
        }

        if (null != audioListener){
            audioListener.onAudioConfig(config);
        }
    }

    public void setUnityListener(UnityListener unityListener) {
        this.unityListener = unityListener;
    }

    public void setAudioListener(AudioDataListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Null is accepted; later byte audio then goes to the monitor report instead of a recorder.
     */
    public void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }


}
