package com.bytedance.ttgame.encoder.pcm;

import android.annotation.SuppressLint;

import com.bytedance.gamerecord.ulien.utils.GameLog;
import com.bytedance.ttgame.encoder.common.AudioBuffer;
import com.bytedance.ttgame.encoder.common.BaseEncoder;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class PcmEncoder extends BaseEncoder {

    private static final String TAG = "PCMEncoder";


    private WaveAudioWriter writer;

    private final AtomicBoolean firstDataReported = new AtomicBoolean(false);

    @Override
    protected void onPrepare() {
        GameLog.info(TAG, "handlePrepare() called");
        try {
            writer = new WaveAudioWriter(config.getOutputPath());
            writer.setBitsPerSample(config.getBitrate());
            writer.setSampleRate(config.getSampleRate());
            writer.setChannels(config.getChannelCount());
            writer.setAudioFormat(config.getFormat());
            state = State.ENCODING;
        } catch (Exception e) {
            state = State.ERROR;
            e.printStackTrace();
            GameLog.errorWithThrowable(TAG, "WaveAudioWriter init error ", e);
            dispatchCallback(130006, e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        GameLog.info(TAG, "handleStop() called");
        onEncode(AudioBuffer.EMPTY);
    }

    @Override
    protected void onEncode(AudioBuffer buffer) {
        if (state.compareTo(State.ENCODING) < 0) {
            AudioBuffer.recycle(buffer);
            return;
        }
        if (buffer != AudioBuffer.EMPTY) {
            if (firstDataReported.compareAndSet(false, true)) {
                dispatchCallback(130002, (Object) "");
            }

            writer.writeData(buffer.data, buffer.useSize);
        } else {
            state = State.STOPPED;
            try {
                writer.finish();
                dispatchCallback(130003, (Object) config.getOutputPath());
                if (writer.getFileSize() > 44) {
                    dispatchCallback(true, config.getOutputPath());
                } else {
                    state = State.ERROR;
                    dispatchCallback(130007, "audioFileSize = " + writer.getFileSize());
                }
            } catch (Exception e) {
                state = State.ERROR;
                e.printStackTrace();
                dispatchCallback(130008, e.getMessage());
            } finally {
                thread.quitSafely();
            }
        }

        AudioBuffer.recycle(buffer);
    }

}
