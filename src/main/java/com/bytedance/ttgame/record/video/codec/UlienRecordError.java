/*
 * Error type for the recording stage. It defines codes for GL program creation, video and audio
 * encoding, encoder and muxer setup, file paths, and waiting for a capture result. create(code)
 * uses the Chinese text from code2desc as the message, while create(code, msg) takes the caller's
 * text. toString prints the code, message and event time inherited from UlienError.
 */
package com.bytedance.ttgame.record.video.codec;

import com.bytedance.ttgame.record.video.UlienError;

public class UlienRecordError extends UlienError {
    public final static int ERROR_CREATE_PROGRAM_FAILED = 102;

    public static final int ERROR_UNEXPECTED_ERROR_IN_VIDEO_ENCODING = 104;

    public static final int ERROR_START_AUDIO_REC_FAIL = 201;

    public static final int ERROR_AUDIO_ENCODE_ERROR = 202;

    public static final int ERROR_ENCODER_NOT_FOUND = 302;

    public static final int ERROR_ENCODER_CREATE_FAILED = 303;

    public static final int ERROR_UNEXPECTED_ENCODING_STATUS = 304;

    public static final int ERROR_UNEXPECTED_EOS = 305;

    public static final int ERROR_MUXER_CREATE_FAILED = 306;

    public static final int ERROR_MUXER_RELEASE_FAILED = 307;

    public static final int ERROR_INVALID_FILE_PATH = 500;

    public static final int ERROR_FILE_EXISTS = 501;

    public static final int ERROR_WAIT_CAPTURE_RESULT_TIMEOUT = 502;

    /**
     * Passes only the code to the superclass, so no description from code2desc is attached.
     */
    public UlienRecordError(int code) {
        super(code);
    }

    @Override
    public String toString() {
        return "RecordError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", eventTimeNs='" + eventTimeNs + '\'' +
                '}';
    }

    /**
     * Codes outside the list return a generic text with the number appended, so every code yields
     * a non-empty description.
     */
    public static String code2desc(int code) {
        switch (code) {
            case ERROR_CREATE_PROGRAM_FAILED:
                return "创建GLProgram失败";
            case ERROR_UNEXPECTED_ERROR_IN_VIDEO_ENCODING:
                return "视频编码错误";
            case ERROR_START_AUDIO_REC_FAIL:
                return "开始音频录制失败";
            case ERROR_AUDIO_ENCODE_ERROR:
                return "音频编码错误";
            case ERROR_ENCODER_NOT_FOUND:
                return "设备不支持所需编码器";
            case ERROR_ENCODER_CREATE_FAILED:
                return "配置编码器失败";
            case ERROR_UNEXPECTED_ENCODING_STATUS:
                return "编码时中发生错误";
            case ERROR_UNEXPECTED_EOS:
                return "编码时收到异常EOS";
            case ERROR_MUXER_CREATE_FAILED:
                return "创建音视频容器失败";
            case ERROR_MUXER_RELEASE_FAILED:
                return "释放MediaMuxer失败";
            case ERROR_INVALID_FILE_PATH:
                return "无效文件路径";
            case ERROR_FILE_EXISTS:
                return "文件已存在";
            case ERROR_WAIT_CAPTURE_RESULT_TIMEOUT:
                return "等待录制结果超时";
            default:
                return "未定义错误码:" + code;
        }
    }

    public UlienRecordError(int code, String msg) {
        super(code, msg);
    }

    public static UlienRecordError create(int code, String msg) {
        return new UlienRecordError(code, msg);
    }

    public static UlienRecordError create(int code) {
        // Builds the error with code2desc's text as its message. IVideoEncoderCore.create uses
        // this to post ERROR_ENCODER_NOT_FOUND.
        return  new UlienRecordError(code, code2desc(code));
    }
}
