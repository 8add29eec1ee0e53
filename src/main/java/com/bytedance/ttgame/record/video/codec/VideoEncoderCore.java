/*
 * Wraps one MediaCodec video encoder that receives frames through an input Surface or queued byte
 * buffers and writes encoded samples into a shared muxer. The constructor creates, configures and
 * starts the codec. drainEncoder is then called repeatedly to pull output, register the track when
 * the output format arrives and write samples; after end of stream it posts the finish event and
 * releases the codec. The class also measures the gap between key frames and asks the codec for a
 * sync frame when a configured interval is exceeded. Progress and failures are posted as events on
 * the EventBus.
 */
package com.bytedance.ttgame.record.video.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.bytedance.gamerecord.ulien.common.MuxerWrapper;
import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.gamerecord.ulien.utils.MetricEvent;
import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

public class VideoEncoderCore implements IVideoEncoderCore {

  private static final String TAG = "VideoEncoderCore";

  /**
   * Timeout for every dequeue call, so each one waits at most 1 ms.
   */
  private static final int DEFAULT_TIMEOUT_US = 1000;

  private int timeoutUs = DEFAULT_TIMEOUT_US;

  private final MuxerWrapper muxer;
  private MediaCodec codec;
  /**
   * Stays -1 until the muxer accepts the track; no samples are written while it is negative.
   */
  private int muxerTrackIndex = -1;
  private final MediaCodec.BufferInfo bufferInfo;
  private Surface inputSurface;
  /**
   * Makes sure the muxer-started event (code 2) is posted only once per encoder.
   */
  private final AtomicBoolean muxerStarted = new AtomicBoolean(false);
  /**
   * Set once an output buffer carries the end-of-stream flag. After that, drainEncoder returns
   * immediately and encodeBuffer stops looping.
   */
  private boolean endOfStream = false;
  /**
   * -1 means no sync frame has been seen yet, which skips the interval check.
   */
  private long lastKeyFrameTimeUs = -1;
  /**
   * Key-frame cycle: NORMAL becomes KEY_FRAME_PENDING when the interval is exceeded,
   * SYNC_REQUESTED once the request is sent, and NORMAL again when a sync frame arrives.
   */
  private static final int STATE_NORMAL = 0;
  private static final int STATE_KEY_FRAME_PENDING = 1;
  private static final int STATE_SYNC_REQUESTED = 2;
  private int keyFrameState = STATE_NORMAL;
  /**
   * Reused Bundle, cleared before each request.
   */
  private final Bundle syncFrameParams = new Bundle();

  @SneakyThrows
  VideoEncoderCore(MuxerWrapper muxer, MediaCodecInfo codecInfo, MediaFormat mediaFormat) {
    this.muxer = muxer;
    this.bufferInfo = new MediaCodec.BufferInfo();

    UlienLog.d("VideoEncoderCore", "format:" + mediaFormat.toString());
    MetricEvent metricEvent = EventFactory.metricEvent("ulien_create_video_encoder");
    metricEvent.addCategory("codec_name", codecInfo.getName());
    metricEvent.addCategory("codec_type", TAG);
    metricEvent.addCategory("hardware_accel", CodecUtils.isHardwareEncoder(codecInfo));
    metricEvent.addExtra("codec_format", mediaFormat.toString());
    metricEvent.report();
    try {
      codec = MediaCodec.createByCodecName(codecInfo.getName());
      codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      EventRecord eventRecord = EventFactory.sdkEvent("createByCodecName");
      eventRecord.addParam("result", 0);
      eventRecord.report();
    } catch (Exception e) {
      EventRecord eventRecord = EventFactory.sdkEvent("createByCodecName");
      eventRecord.addParam("result", -1);
      eventRecord.addParam("message", e.getMessage());
      eventRecord.report();
      if (codec != null) {
        codec.release();
        codec = null;
      }
      UlienRecordError recordError = UlienRecordError.create(303);
      EventBus.getInstance().post(recordError);
      throw e;
    }
    // The input surface must be created after configure and before start, as MediaCodec requires.
    inputSurface = codec.createInputSurface();
    codec.start();
  }

  /**
   * Moving to SYNC_REQUESTED stops later non-key frames from triggering another request until a
   * sync frame resets the state.
   */
  private void requestSyncFrame() {
    MediaCodec codec = this.codec;
    if (codec != null) {
      syncFrameParams.clear();
      syncFrameParams.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
      codec.setParameters(syncFrameParams);
      keyFrameState = STATE_SYNC_REQUESTED;
    }
  }

  @Override public Surface getInputSurface() {
    return inputSurface;
  }

  /**
   * If stop throws, its message goes on the event and the exception is rethrown, but the finally
   * block still releases the codec, clears it and reports. A second call does nothing.
   */
  public synchronized void release() {
    if (codec != null) {
      UlienLog.d(TAG, "releasing video encoder object");
      EventRecord eventRecord = EventFactory.sdkEvent("releaseVideoEncoder");
      try {
        codec.stop();
      } catch (Exception e) {
        eventRecord.addParam("message", e.getMessage());
        throw e;
      } finally {
        codec.release();
        codec = null;
        eventRecord.report();
      }
    }
  }

  @Override
  public void drainEncoder(boolean endOfStream) {
    if (codec == null) {
      return;
    }
    if (this.endOfStream) {
      return;
    }
    if (endOfStream) {
      UlienLog.d(TAG, "sending EOS to encoder");
      codec.signalEndOfInputStream();
    }
    final MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
    // This array must be refreshed whenever the codec reports INFO_OUTPUT_BUFFERS_CHANGED, because
    // indices refer to the current set.
    ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
    while (true) {
      bufferInfo.set(0, 0, 0, 0);
      int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
      if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
        // no output available yet
        if (!endOfStream) {
          break;
        }
      } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
        encoderOutputBuffers = codec.getOutputBuffers();
      } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        // not expected for an muxer, but this output format changed
        // should only occur once and prior to receiving output buffers
        MediaFormat codecFormat = codec.getOutputFormat();
        final EventRecord eventRecord = EventFactory.sdkEvent("codec_output_format_changed");
        eventRecord.addParam("codec_format",codecFormat.toString());
        // The first format change registers the track; startIfReady may still wait for other
        // tracks. If the muxer has already started, a further format change throws unless the
        // settings list "format_changed_twice" under "codec_output_format_changed".
        if (!muxer.isStarted()) {
          eventRecord.report();
          UlienLog.d(TAG, "encoder output format changed: " + codecFormat);
          // now that we have the Magic Goodies, start the muxer
          muxerTrackIndex = muxer.addTrack(codecFormat);
          // On a negative index the problem is only logged; muxerTrackIndex stays negative, so
          // later samples are skipped.
          if (muxerTrackIndex >= 0) {
            muxer.startIfReady();
            if (!muxerStarted.get()) {
              muxerStarted.set(true);
              EventBus.getInstance().post(UlienRecordEvent.create(2));
            }
          } else {
            UlienLog.w(TAG, "media muxer has been start!");
          }
        } else {
          boolean isSpecialError = CodecUtils.isIgnoredCodecError("codec_output_format_changed", "format_changed_twice");
          eventRecord.addParam("ignore_error", isSpecialError);
          eventRecord.report();
          if (!isSpecialError) {
            throw new RuntimeException("format_changed_twice");
          } else {
            UlienLog.d(TAG, "ignore encoder output format changed");
          }
        }
      } else if (encoderStatus < 0) {
        // let's ignore it
        UlienLog.w(TAG, "unexpected result from encoder.dequeueOutputBuffer:" + encoderStatus);
      } else {
        ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];
        if (encoderOutputBuffer == null) {
          throw new RuntimeException(
              "encoderOutputBuffer " + encoderStatus + " was null");
        }

        // Check for keyframe
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) {
          lastKeyFrameTimeUs = bufferInfo.presentationTimeUs;
          keyFrameState = STATE_NORMAL;
        } else {
          long keyFrameIntervalUs = SettingsManager.customKeyFrameIntervalUs;
          long currentTimeUs = bufferInfo.presentationTimeUs;
          if (keyFrameState == STATE_NORMAL
              && lastKeyFrameTimeUs != -1 && keyFrameIntervalUs > 0) {
            if ((currentTimeUs - lastKeyFrameTimeUs) > keyFrameIntervalUs) {
              keyFrameState = STATE_KEY_FRAME_PENDING;
            }
          }
        }

        // The config data already reached the muxer in the format passed to addTrack. Zeroing the
        // size skips the write, but the buffer is still released below.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
          // The codec config data was pulled out and fed to the muxer when we got
          // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
          UlienLog.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
          bufferInfo.size = 0;
        }

        // The sample is written only once the muxer has started and the track index is valid;
        // otherwise the encoded frame is dropped. Position and limit are set because the muxer
        // reads the bytes between them.
        if (bufferInfo.size != 0) {
          // adjust the ByteBuffer values to match BufferInfo
          if (muxer.startIfReady() && muxerTrackIndex >= 0) {
            ((Buffer) encoderOutputBuffer).position(bufferInfo.offset);
            ((Buffer) encoderOutputBuffer).limit(bufferInfo.offset + bufferInfo.size);
            muxer.writeSampleData(muxerTrackIndex, encoderOutputBuffer, bufferInfo);
          }
        }

        // Always released, written or not, so the codec gets the buffer back.
        codec.releaseOutputBuffer(encoderStatus, false);

        // An end requested by the caller posts event 4 carrying the output path. An end the caller
        // did not request posts error 305.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
          this.endOfStream = true;
          if (endOfStream) {
            UlienLog.d(TAG, "end of stream reached");
            UlienRecordEvent endEvent = UlienRecordEvent.create(4);
            endEvent.data = muxer.getOutputPath();
            EventBus.getInstance().post(endEvent);
          } else {
            UlienLog.w(TAG, "reached end of stream unexpectedly");
            UlienRecordError recordError = UlienRecordError.create(305);
            EventBus.getInstance().post(recordError);
          }
          break;      // out of while
        }
      }
    }
    // After end of stream the codec is released. Otherwise a pending key-frame request is sent
    // only after the output has been drained.
    if (this.endOfStream) {
      release();
    } else {
      // request keyframe at next available opportunity
      if (keyFrameState == STATE_KEY_FRAME_PENDING) {
        requestSyncFrame();
      }
    }
  }

  /**
   * Loops until the codec accepts one input buffer or end of stream is reached, draining output
   * after each attempt so the codec can free input buffers. With isEnd set, an empty buffer
   * flagged end-of-stream is queued. Otherwise the source is rewound to 0 and copied whole, and
   * size is passed separately as the valid length.
   */
  public void encodeBuffer(
      MuxerWrapper muxer, boolean isEnd, ByteBuffer byteBuffer, int size, long ts) {
    if (codec != null) {
      ByteBuffer[] encoderInBuffers = codec.getInputBuffers();

      boolean encoderInputAvailable = false;
      while (!encoderInputAvailable && !endOfStream) {
        // Get input buffer index
        final int inputBufIndex = codec.dequeueInputBuffer(timeoutUs);
        if (inputBufIndex >= 0) {
          UlienLog.d(TAG, "encodeBuffer: dequeue buffer index: " + inputBufIndex);
          if (isEnd) {
            UlienLog.d(TAG, "send EOS to encoder");
            codec.queueInputBuffer(
                inputBufIndex, 0, 0, ts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
          } else {
            final ByteBuffer inputBuffer = encoderInBuffers[inputBufIndex];
            ((Buffer) inputBuffer).clear();
            ((Buffer) byteBuffer).position(0);
            UlienLog.e(TAG, "size:" + size + ", src_remaining:"+byteBuffer.remaining()+", target_remaining:"+inputBuffer.remaining());
            inputBuffer.put(byteBuffer);
            codec.queueInputBuffer(inputBufIndex, 0, size, ts, 0);
          }
          encoderInputAvailable = true;
        }

        // Drain any pending output
        drainEncoder(isEnd);
      }
    }
  }
}
