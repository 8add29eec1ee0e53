/*
 * Defines a set of negative integer error codes and maps each one to a Chinese description through
 * toMsg. The codes are grouped by hundreds: the -1000s cover cancel, general, file path, config,
 * muxer and audio tracker cases, the -1100s decoders, the -1200s the video encoder, -1300 EGL and
 * the -1400s FFmpeg steps.
 */
package com.bytedance.game.geditor.api;

import org.jetbrains.annotations.NotNull;

public class ProcessorErrorCode {
    /**
     * The -100x group: cancel, other, invalid path, config, MediaMuxer and AudioTracker.
     */
    public static final int CANCEL = -1000;

    public static final int ERROR_OTHER = -1001;

    public static final int ERROR_INVALID_FILE_PATH = -1002;

    public static final int ERROR_CONFIG = -1003;

    public static final int ERROR_MEDIA_MUXER = -1004;

    public static final int ERROR_AUDIO_TRACKER = -1005;

    /**
     * The -110x group covers creating or running the video and audio decoders.
     */
    public static final int ERROR_CREATE_VIDEO_DECODER = -1100;

    public static final int ERROR_CREATE_AUDIO_DECODER = -1101;

    public static final int ERROR_VIDEO_DECODER = -1102;

    public static final int ERROR_AUDIO_DECODER = -1103;

    /**
     * The -120x group covers creating and running the video encoder.
     */
    public static final int ERROR_CREATE_VIDEO_ENCODER = -1200;

    public static final int ERROR_VIDEO_ENCODER = -1201;

    public static final int ERROR_EGL = -1300;

    /**
     * The -140x group covers FFmpeg audio mixing and audio/video muxing.
     */
    public static final int ERROR_FFMPEG_AUDIO_MIX = -1400;

    public static final int ERROR_FFMPEG_AV_MUX = -1401;

    @NotNull
    public static String toMsg(int code) {
        switch (code) {
            case ERROR_INVALID_FILE_PATH: {
                return "解析原始文件错误";
            }
            case ERROR_CONFIG: {
                return "配置片段信息错误";
            }
            case CANCEL: {
                return "取消编辑";
            }
            case ERROR_OTHER: {
                return "其他错误";
            }
            case ERROR_CREATE_VIDEO_DECODER: {
                return "视频解码器创建失败";
            }
            case ERROR_CREATE_AUDIO_DECODER: {
                return "音频解码器创建失败";
            }
            case ERROR_VIDEO_DECODER: {
                return "视频解码出错";
            }
            case ERROR_AUDIO_DECODER: {
                return "音频解码出错";
            }
            case ERROR_CREATE_VIDEO_ENCODER: {
                return "创建视频编码器出错";
            }
            case ERROR_VIDEO_ENCODER: {
                return "视频编码出错";
            }
            case ERROR_EGL: {
                return "重渲染错误";
            }
            case ERROR_FFMPEG_AV_MUX: {
                return "FFmpeg处理错误";
            }
            case ERROR_FFMPEG_AUDIO_MIX: {
                return "音频混音错误";
            }
            case ERROR_AUDIO_TRACKER: {
                return "AudioTracker出错";
            }
            case ERROR_MEDIA_MUXER: {
                return "MediaMuxer出错";
            }
        }
        // Any code not listed, such as 0, yields an empty string rather than null, which keeps the
        // @NotNull contract.
        return "";
    }

}
