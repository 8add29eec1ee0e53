/*
 * Holds process-wide tuning switches as public static fields, filled from a JSON settings object
 * by parseJSON. Every key is optional, and a missing key keeps the field's current value. Boolean
 * flags are read as ints where only 1 means true, and the two error-ignore maps are merged into
 * rather than replaced. Other classes read the fields directly; the capture implementation reads
 * the first-frame timeout, suspend and reuse flags.
 */
package com.bytedance.ttgame.record.video;

import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SettingsManager {
    private static final String TAG = "SettingsManager";

    // -1:不走检测，0:0.5秒，大于0 设置值
    public static long firstVideoFrameTimeOutMs = -1;

    // 自定义keyFrameInterval
    public static long customKeyFrameIntervalUs = 0;

    // 启用LineSpace的FragmentShader版本v2
    public static boolean enableLinearSpaceFragmentShaderV2 = false;

    // 需要忽略的gl错误
    public static Map<String, String> ignoreGLErrors = null;

    // 需要忽略的编码错误
    public static Map<String, String> ignoreCodecErrors = null;

    // emptyFrame test: capture empty frame
    public static boolean enableEmptyFrameTest = false;
    /**
     * Default 1.0, overridden by empty_frame_test_zero_pixel_scale.
     */
    public static float emptyFrameTestZeroPixelScale = 1.0f;
    public static long emptyFrameTestHitCount = 900;
    public static long emptyFrameTestHitDurationMs = 30000; // 30 s
    public static boolean skipEncoderGlClear = false;

    /**
     * Gates GameCaptureImpl.pauseCapture and resumeCapture.
     */
    public static boolean enableSuspendRecord = false;

    public static boolean enableAsyncEncoder = false;
    public static boolean enableAtomicHandler = false;

    public static long VideoStatisticsCbIntervalMs = -1;

    /**
     * Read by startCapture to pick ReuseCaptureConfigImpl and by onEvent to save the last frame
     * rate.
     */
    public static boolean reuseLastRecordFrameRate = false;

    /**
     * Copies each key of jo into dest as a string, creating a HashMap when dest is null. Keys
     * already in dest but absent from jo are kept, and a null jo returns dest unchanged, which may
     * be null.
     */
    private static Map<String, String> parseStringMap(JSONObject jo, Map<String, String> dest) {
        if (jo != null) {
            if (dest == null) {
                dest = new HashMap<>();
            }
            Iterator<String> it = jo.keys();
            while (it.hasNext()) {
                String key = it.next();
                // optString turns non-string values into text, so a number 5 is stored as "5".
                dest.put(key, jo.optString(key));
            }
        }
        return dest;
    }

    /**
     * Leaves firstVideoFrameTimeOutMs and VideoStatisticsCbIntervalMs untouched.
     */
    public static void parseJSON(JSONObject jo) {
        if (jo != null) {
            try {
                customKeyFrameIntervalUs = jo.optLong("custom_key_frame_interval_us", customKeyFrameIntervalUs);
                // Passing the current value as the default keeps it when the key is missing; 1
                // gives true, and 0 or 2 give false.
                enableLinearSpaceFragmentShaderV2 = (jo.optInt("enable_linearspace_shader_v2", enableLinearSpaceFragmentShaderV2 ? 1 : 0) == 1) ?
                        true : false;

                // 转化出ignoreGLErrors和ignoreCodecErrors的新map
                ignoreGLErrors = parseStringMap(jo.optJSONObject("ignore_gl_errors"), ignoreGLErrors);
                ignoreCodecErrors = parseStringMap(jo.optJSONObject("ignore_codec_errors"), ignoreCodecErrors);


                enableEmptyFrameTest = (jo.optInt("enable_empty_frame_test", enableEmptyFrameTest ? 1 : 0) == 1) ?
                        true : false;
                // The double read from JSON is narrowed to float.
                emptyFrameTestZeroPixelScale = (float) jo.optDouble("empty_frame_test_zero_pixel_scale", emptyFrameTestZeroPixelScale);
                emptyFrameTestHitCount = jo.optLong("empty_frame_test_hit_count", emptyFrameTestHitCount);
                emptyFrameTestHitDurationMs = jo.optLong("empty_frame_test_hit_duration_ms", emptyFrameTestHitDurationMs);
                enableSuspendRecord = (jo.optInt("enable_suspend_record", enableSuspendRecord ? 1 : 0) == 1) ? true : false;
                skipEncoderGlClear = (jo.optInt("skip_encoder_gl_clear", skipEncoderGlClear ? 1 : 0) == 1) ? true : false;
                enableAsyncEncoder = (jo.optInt("enable_async_encoder", enableAsyncEncoder ? 1 : 0) == 1) ? true : false;

                enableAtomicHandler = (jo.optInt("enable_atomic_handler", enableAtomicHandler ? 1 : 0) == 1) ? true : false;
                reuseLastRecordFrameRate = (jo.optInt("reuse_last_record_frame_rate", reuseLastRecordFrameRate ? 1 : 0) == 1) ? true : false;

                // The summary is built only in debug builds.
                if (UlienLog.isDebug()) {
                    UlienLog.d(TAG, "customKeyFrameIntervalUs:" + customKeyFrameIntervalUs +
                            ", enableLinearSpaceFragmentShaderV2:" + enableLinearSpaceFragmentShaderV2 +
                            ", ignoreGLErrors:" + mapToJsonString(ignoreGLErrors) +
                            ", ignoreCodecErrors:" + mapToJsonString(ignoreCodecErrors) +
                            ", enableEmptyFrameTest:" + enableEmptyFrameTest +
                            ", emptyFrameTestZeroPixelScale:" + emptyFrameTestZeroPixelScale +
                            ", emptyFrameTestHitCount:" + emptyFrameTestHitCount +
                            ", emptyFrameTestHitDurationMs:" + emptyFrameTestHitDurationMs +
                            ",enableSuspendRecord: " + enableSuspendRecord +
                            ",skipEncoderGlClear: " + skipEncoderGlClear +
                            ",enableAsyncEncoder: " + enableAsyncEncoder +
                            ",enableAtomicHandler: " + enableAtomicHandler +
                            ",reuseLastRecordFrameRate: " + reuseLastRecordFrameRate);
                }
            } catch (Exception e) {
                // An exception stops parsing partway, so fields set before it keep their new
                // values and later ones keep their old ones.
                UlienLog.e(TAG, e.getMessage());
            }
        }
    }

    private static String mapToJsonString(Map<String, String> map) {
        // A null or empty map prints as "{}".
        if (map != null && map.size() > 0) {
            return (new JSONObject(map)).toString();
        }
        return "{}";
    }
}
