package com.bytedance.gamerecord.ulien.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.bytedance.ttgame.audio.AudioDataListener;
import com.bytedance.ttgame.encoder.common.EncoderCallback;
import com.bytedance.ttgame.encoder.common.RawDataCallbackProxy;
import com.bytedance.ttgame.encoder.pcm.PcmEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MuxerWrapperTest {

    @Test
    public void samplesGoInTimeOrderUntilTheMuxerStops() {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mux.mp4");
        MuxerWrapper muxer = new MuxerWrapper(out.getAbsolutePath());
        int video = muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 640, 360));
        assertTrue(muxer.startIfReady());
        // Tracks are fixed once the muxer runs.
        assertEquals(-1, muxer.addTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2)));

        write(muxer, video, 1_000, 100);
        write(muxer, video, 500, 50);   // earlier than the last one: dropped
        write(muxer, video, 2_000, 100);
        MuxerWrapper.MediaTrackInfo track = muxer.tracks[video];
        assertEquals(200, track.getWriteDataSize());
        assertEquals("video", track.getTrackType());

        muxer.stop();
        assertTrue(muxer.isReleased());
        assertFalse(muxer.startIfReady());
    }

    /** As the recorder saves the game's audio as PCM: the wave header carries the audio's own rate. */
    @Test
    public void gameAudioAt44100HzIsSavedAsAWaveOf44100Hz() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.wav");
        PcmEncoder encoder = new PcmEncoder();
        AtomicReference<Boolean> finished = new AtomicReference<>();
        AudioDataListener audio = RawDataCallbackProxy.createCallback(out.getAbsolutePath(), encoder, new EncoderCallback() {
            @Override public void onFinish(boolean isSuccess, String result) { finished.set(isSuccess); }
            @Override public void onError(int errorCode, String errorMsg) { }
            @Override public void onEvent(int evenCode, Object extra) { }
        });

        // 1024 stereo 16-bit samples at 44.1 kHz
        audio.onHandleData(1, 0, 44100, 2, 2, 1024, 0, ByteBuffer.allocate(4096));
        encoder.stop(false);
        for (int i = 0; i < 500 && finished.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Boolean.TRUE, finished.get());
        assertEquals(44100, ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(24));
    }

    private static void write(MuxerWrapper muxer, int track, long ptsUs, int size) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, ptsUs, 0);
        muxer.writeSampleData(track, ByteBuffer.allocate(size), info);
    }
}
