/*
 * Common interface of the video encoders; its static create builds an H.264 MediaFormat and picks
 * an implementation. create first looks for a hardware encoder that accepts the quality's ideal
 * size and the requested frame rate. Failing that, it takes any encoder for the MIME type and lets
 * CodecUtils adjust size and rate to that encoder's capabilities. Either way it sets VBR where
 * supported, surface input and a key-frame interval before building the core.
 */
package com.bytedance.ttgame.record.video.codec;

import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.bytedance.gamerecord.ulien.common.MuxerWrapper;
import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.utils.UlienLog;

/**
 * Common interface for video encoder core
 */
public interface IVideoEncoderCore {
    String TAG = "IVideoEncoderCore";
    String MIME_TYPE = "video/avc";

    String KEY_CODEC_TYPE = "codec_type";

    /**
     * KEY_I_FRAME_INTERVAL is measured in seconds, so a key frame is requested about once per
     * second.
     */
    int IFRAME_INTERVAL = 1;          //I帧间隔

    static IVideoEncoderCore create(MuxerWrapper muxerWrapper, Quality quality, int videoWidth, int videoHeight, int frameRate){
        Point idealSize = quality.getIdealSize(videoWidth, videoHeight);
        MediaCodecInfo videoCodecInfo = CodecUtils.findHardwareEncoder(MIME_TYPE, idealSize.x, idealSize.y, frameRate);
        MediaFormat format;
        if (videoCodecInfo != null) {
            format = MediaFormat.createVideoFormat(MIME_TYPE, idealSize.x, idealSize.y);
            format.setInteger(MediaFormat.KEY_BIT_RATE, quality.calculateBitRate(idealSize.x, idealSize.y, frameRate));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        } else {
            // Fallback path: no hardware encoder matched, so the final size and frame rate may
            // differ from what was requested.
            videoCodecInfo = CodecUtils.findEncoderByMimeType(MIME_TYPE);
            if (videoCodecInfo == null) {
                UlienLog.e(TAG, "Not found encoder:" + MIME_TYPE);
                UlienRecordError err = UlienRecordError.create(UlienRecordError.ERROR_ENCODER_NOT_FOUND);
                EventBus.getInstance().post(err);
                // The error is posted to the EventBus before the exception is thrown, so listeners
                // learn of it even if the caller swallows the throw.
                throw new RuntimeException("Not found encoder:" + MIME_TYPE);
            }
            MediaCodecInfo.CodecCapabilities codecCapabilities =
                    videoCodecInfo.getCapabilitiesForType(MIME_TYPE);
            // The array is read as width, height and frame rate. The bit rate is then computed
            // from these adjusted values, not the ideal ones.
            int[] size = CodecUtils.calculateCompatibleSize(codecCapabilities , idealSize.x , idealSize.y , frameRate);

            format = MediaFormat.createVideoFormat(MIME_TYPE, size[0], size[1]);
            format.setInteger(MediaFormat.KEY_BIT_RATE, quality.calculateBitRate(size[0], size[1], size[2]));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, size[2]);
        }

        //VBR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        }

        //设置颜色格式为OMX_COLOR_FormatAndroidOpaque
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);  //0x7f000789

        //设置I帧间隔
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        // The asynchronous core is chosen only on Android M or newer, and only when the setting
        // enables it. Every other case uses the synchronous VideoEncoderCore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SettingsManager.enableAsyncEncoder) {
            return new AsyncVideoEncoderCore(muxerWrapper, videoCodecInfo, format);
        } else {
            return new VideoEncoderCore(muxerWrapper, videoCodecInfo, format);
        }
    }

    Surface getInputSurface();

    void drainEncoder(boolean endOfStream);
}
