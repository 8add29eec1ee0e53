/*
 * Error type for the capture stage; it defines the stage's codes and maps each to a Chinese
 * description. Negative codes cover initialization, engine detection and library loading. Positive
 * codes cover renderer support, GL capture and stops triggered by low frame rate or jank.
 * create(code) fills the message from code2desc, while create(code, msg) lets the caller supply
 * its own text.
 */
package com.bytedance.ttgame.record.video.base;

import com.bytedance.ttgame.record.video.UlienError;

public class UlienCaptureError extends UlienError {
    public static final int ERROR_NOT_INIT = -100;

    public static final int ERROR_MAYBE_HOOK_FAILED = -101;

    public static final int ERROR_UNKNOWN_GAME_ENGINE_TYPE = -102;

    public static final int ERROR_UNKNOWN_GAME_RENDERER_TYPE = -103;

    public static final int ERROR_LOAD_VIDEO_LIB_FAIL = -104;

    public static final int ERROR_HOOK_LIB_INIT_FAIL = -105;

    public static final int ERROR_UNSUPPORTED_RENDERER_TYPE = -106;

    /**
     * Shares its description with ERROR_UNSUPPORTED_RENDERER_TYPE, so the message text alone does
     * not tell these two codes apart.
     */
    public static final int ERROR_NOT_SUPPORT_RENDERER_TYPE = 100;

    public static final int ERROR_INIT_GL_CAPTURE_FAILED = 101;

    public static final int ERROR_NOT_SUPPORT_GL_VERSION = 103;

    public static final int ERROR_GL_CAPTURE_FRAME_FAILED = 105;

    public static final int ERROR_WAIT_FIRST_VIDEO_FRAME_TIMEOUT = 106;

    public static final int ERROR_STOP_CAPTURE_FOR_LOW_FPS = 107;

    public static final int ERROR_STOP_CAPTURE_FOR_SMALL_JANK = 108;

    public static final int ERROR_STOP_CAPTURE_FOR_BIG_JANK = 109;

    /**
     * Passes only the code to the superclass. Use create(code) to get the description as the
     * message.
     */
    public UlienCaptureError(int code) {
        super(code);
    }

    /**
     * Unknown codes fall through to a generic text that ends with the number; for example, 42
     * gives a message ending in ":42".
     */
    public static String code2desc(int code) {
        switch (code) {
            case ERROR_NOT_INIT:
                return "未初始化";
            case ERROR_MAYBE_HOOK_FAILED:
                return "初始化失败";
            case ERROR_UNKNOWN_GAME_ENGINE_TYPE:
                return "未识别游戏引擎类型, 可能初始化失败";
            case ERROR_UNKNOWN_GAME_RENDERER_TYPE:
                return "未识别图像引擎类型， 可能初始化失败";
            case ERROR_LOAD_VIDEO_LIB_FAIL:
                return "内录lib加载失败";
            case ERROR_NOT_SUPPORT_RENDERER_TYPE:
                return "未支持该图像渲染引擎";
            case ERROR_INIT_GL_CAPTURE_FAILED:
                return "初始化GLESCapture失败";
            case ERROR_NOT_SUPPORT_GL_VERSION:
                return "不支持该OpenGL版本";
            case ERROR_GL_CAPTURE_FRAME_FAILED:
                return "捕获视频帧失败";
            case ERROR_WAIT_FIRST_VIDEO_FRAME_TIMEOUT:
                return "等待视频首帧超时";
            case ERROR_HOOK_LIB_INIT_FAIL:
                return "hook lib初始化失败";
            case ERROR_UNSUPPORTED_RENDERER_TYPE:
                return "未支持该图像渲染引擎";
            case ERROR_STOP_CAPTURE_FOR_LOW_FPS:
                return "因为游戏帧率过低主动停止";
            case ERROR_STOP_CAPTURE_FOR_SMALL_JANK:
                return "因为游戏小卡次数增加主动停止";
            case ERROR_STOP_CAPTURE_FOR_BIG_JANK:
                return "因为游戏大卡次数增加主动停止";
            default:
                return "未定义错误码:" + code;
        }
    }

    public static UlienCaptureError create(int code) {
        return new UlienCaptureError(code, code2desc(code));
    }

    public UlienCaptureError(int code, String msg) {
        super(code, msg);
    }

    public static UlienCaptureError create(int code, String msg) {
        return new UlienCaptureError(code, msg);
    }


    @Override
    public String toString() {
        // code, message and eventTimeNs are fields of UlienError. The time is printed inside
        // quotes, like the message.
        return "UlienCaptureError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", eventTimeNs='" + eventTimeNs + '\'' +
                '}';
    }
}
