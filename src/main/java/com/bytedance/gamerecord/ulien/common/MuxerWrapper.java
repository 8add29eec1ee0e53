/*
 * Wraps a MediaMuxer that writes an MPEG-4 file, guarding its life cycle with an atomic started
 * flag and a read-write lock. Tracks are added before start. Samples are written under the read
 * lock so writers can run together, while start and stop take the write lock, so stop waits for
 * in-flight writes. Stop also releases the muxer and clears the track table, and the wrapper then
 * stays released. A ten-slot table indexed by track id modulo 10 keeps per-track byte counts and
 * timestamps, and drops samples that go back in time.
 */
package com.bytedance.gamerecord.ulien.common;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.bytedance.gamerecord.ulien.utils.GameLog;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 封装 MediaMuxer
 */
@SuppressLint("NewApi")
public class MuxerWrapper {

    public interface MuxerFactory {
        MuxerWrapper create(String filePath) throws java.io.IOException;
    }

    public static class MediaTrackInfo {
        final long trackId;
        final String trackType;
        long writeDataSize = 0;
        long lastPtsUs;  //微妙 us
        long firstPtsUs; //微妙 us

        public MediaTrackInfo(MediaFormat format, long trackId, long startTimeMs) {
            this.trackId = trackId;
            // Any MIME type beginning with "audio" is classed as audio, and every other one as
            // video.
            this.trackType = format.getString(MediaFormat.KEY_MIME).startsWith("audio")
                ? AUDIO_TYPE : VIDEO_TYPE;
        }

        public void addWrittenBytes(int bytes) {
            if (bytes >= 0) {
                writeDataSize += bytes;
            }
        }

        /**
         * For example, a first pts of 1000 and a last pts of 5000 give 4000 microseconds.
         */
        public long getDurationUs() {
            return lastPtsUs - firstPtsUs;
        }

        public long getWriteDataSize() {
            return writeDataSize;
        }

        @Override
        public String toString() {
            return "MediaTrackInfo{" +
                "trackId=" + trackId +
                ", type=" + trackType +
                ", writeDataSize=" + writeDataSize +
                ", lastPtsUs=" + lastPtsUs +
                '}';
        }

        public void recordPts(long presentationTimeUs) {
            // A non-positive first value is treated as unset: pts 0 followed by 33000 leaves
            // firstPtsUs at 33000.
            if (firstPtsUs <= 0) {
                firstPtsUs = presentationTimeUs;
            }

            lastPtsUs = presentationTimeUs;
        }

        public String getTrackType() {
            return trackType;
        }
    }

    private static final String TAG = "MuxerWrapper";

    public static final String AUDIO_TYPE = "audio";
    public static final String VIDEO_TYPE = "video";

    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * The slot for track id n is n % 10, so ids 2 and 12 share slot 2 and the later add overwrites
     * the earlier entry.
     */
    protected final MediaTrackInfo[] tracks = new MediaTrackInfo[10];

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private final String outputPath;

    private volatile MediaMuxer muxer;

    public MuxerWrapper(String outputPath) {
        this.outputPath = outputPath;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * start MediaMuxer, requests to begin the writing operation for the specified muxer. Make sure all the tracks have been added before calling this API.
     */
    public void start() {
        // The lock-free check skips the lock when already started. compareAndSet under the write
        // lock makes muxer.start run at most once, even with concurrent callers.
        if (muxer != null && !started.get()) {
            try {
                lock.writeLock().lock();
                if (muxer != null && started.compareAndSet(false, true)) {
                    GameLog.debugTagged(TAG, "muxer start");
                    muxer.start();
                }
            } finally {
                lock.writeLock().unlock();
            }

        } else if (muxer == null) {
            GameLog.debugTagged(TAG, "start: mMuxer is null");
        }
    }

    public boolean isStarted() {
        return muxer != null && started.get();
    }

    public boolean isReleased() {
        return muxer == null;
    }

    /**
     * get the file path of the output file.
     *
     * @return file path to output file.
     */
    public String getOutputPath() {
        return outputPath;
    }

    /**
     * stop the running recording session gracefully and release the muxer.
     */
    public void stop() {
        // Only a started muxer is stopped and released; a muxer that was never started stays open
        // here.
        if (muxer != null && started.get()) {
            try {
                lock.writeLock().lock();
                if (muxer != null && started.compareAndSet(true, false)) {
                    muxer.stop();
                    GameLog.debugTagged(TAG, "muxer stop");
                }
            } finally {
                // Release runs in finally, so the muxer is freed even if stop throws. Setting it
                // to null marks the wrapper released and blocks later writes.
                if (muxer != null) {
                    muxer.release();
                    muxer = null;
                    GameLog.debugTagged(TAG, "muxer release");
                    dumpTracks();
                    Arrays.fill(tracks, null);
                }
                lock.writeLock().unlock();
            }

        } else if (muxer == null) {
            GameLog.debugTagged(TAG, "stop: mMuxer is null");
        }
    }

    /**
     * Always true here, so startIfReady starts on its first call unless the wrapper is released.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * 未启动且就绪时启动 muxer，返回是否已启动
     */
    public boolean startIfReady() {
        if (isReleased()) {
            return false;
        }

        if (!started.get()) {
            if (isReady()) {
                start();
            }

            return started.get();
        }

        return true;
    }

    public void dumpTracks() {
        for (MediaTrackInfo track : tracks) {
            if (track == null) {
                continue;
            }

            GameLog.debugTagged(TAG, track.toString());
        }
    }

    /**
     * add a track with the specified format.
     *
     * @param format The media format for the track.
     * @return The track's index, or -1 if it fails.
     */
    public int addTrack(MediaFormat format) {
        // Tracks must be added before start, as MediaMuxer requires.
        if (started.get()) {
            GameLog.errorTagged(TAG, "add track[" + format.getString(MediaFormat.KEY_MIME) + "] failed, has been start.");
            return -1;
        }

        int trackId = muxer.addTrack(format);
        GameLog.debugTagged(TAG, "add track[" + format.getString(MediaFormat.KEY_MIME) + "], trackId=" + trackId);
        MediaTrackInfo trackInfo = new MediaTrackInfo(format, trackId, System.currentTimeMillis());
        tracks[trackId % tracks.length] = trackInfo;
        return trackId;
    }

    /**
     * Writes an encoded sample into the muxer. The application needs to make sure that the samples are written into the right streams.
     * For time-interleaved formats such as mp4 and ts, the samples (buffer) should be provided in non-decreasing time order.
     */
    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {

        // An unknown or cleared slot drops the sample silently, before any locking.
        MediaTrackInfo trackInfo = tracks[trackIndex % tracks.length];
        if (trackInfo == null) {
            return;
        }


        try {
            lock.readLock().lock();
            // Checked under the read lock, so a concurrent stop cannot release the muxer
            // mid-write.
            if (!started.get() || muxer == null) {
                return;
            }

            // Equal timestamps pass. For example, a last pts of 40000 followed by 33000 is dropped
            // and logged. Because lastPtsUs starts at 0, a negative first pts is also dropped.
            if (info.presentationTimeUs < trackInfo.lastPtsUs) {
                GameLog.errorTagged(TAG, "writeSampleData: size: " + info.size + ", pts[" + info.presentationTimeUs + "] < last pts[" + trackInfo.lastPtsUs + "], drop data, " + trackInfo);
                return;
            }

            muxer.writeSampleData(trackIndex, buffer, info);
            trackInfo.recordPts(info.presentationTimeUs);
            trackInfo.addWrittenBytes(info.size);
        } finally {
            lock.readLock().unlock();
        }
    }

    // 不声明 checked 异常地原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the type parameter makes the compiler treat the throwable as
        // unchecked. This lets the constructor rethrow the muxer's IOException without declaring
        // it. The RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
