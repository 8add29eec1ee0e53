package com.bytedance.gamerecord.ulien.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;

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

    private static void write(MuxerWrapper muxer, int track, long ptsUs, int size) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, ptsUs, 0);
        muxer.writeSampleData(track, ByteBuffer.allocate(size), info);
    }
}
