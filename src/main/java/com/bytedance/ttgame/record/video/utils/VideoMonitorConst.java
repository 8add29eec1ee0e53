/*
 * Holds string keys for frame-rate and jank monitoring and has no behaviour. The groups are:
 * dynamic frame rate hits with numbered variants plus upgrade and downgrade cases, and a flag for
 * whether dynamic fps is used; small and big jank counts with numbered, normalized and real
 * normalized forms; an ignored-section duration; and expected game and capture frame rates. The
 * string values, not the constant names, are what consumers see, so renaming a constant keeps the
 * key but editing a value changes it.
 */
package com.bytedance.ttgame.record.video.utils;

public class VideoMonitorConst {

    // dynamic fps
    public static final String KEY_DY_FPS_HIT_0 = "dy_fps_hit_0";
    public static final String KEY_DY_FPS_HIT_1 = "dy_fps_hit_1";
    public static final String KEY_DY_FPS_HIT_2 = "dy_fps_hit_2";

    public static final String KEY_DY_FPS_HIT_EXCEPT_DOWNGRADE = "dy_fps_hit_downgrade";
    public static final String KEY_DY_FPS_HIT_EXCEPT_UPGRADE = "dy_fps_hit_upgrade";

    public static final String KEY_USE_DYNAMIC_FPS = "use_dynamic_fps";

    // big jank and small jank
    public static final String KEY_SMALL_JANK = "game_small_jank";
    public static final String KEY_SMALL_JANK_0 = "game_small_jank_0";
    public static final String KEY_SMALL_JANK_1 = "game_small_jank_1";
    public static final String KEY_SMALL_JANK_2 = "game_small_jank_2";

    public static final String KEY_BIG_JANK = "game_big_jank";
    public static final String KEY_BIG_JANK_0 = "game_big_jank_0";
    public static final String KEY_BIG_JANK_1 = "game_big_jank_1";
    public static final String KEY_BIG_JANK_2 = "game_big_jank_2";

    public static final String KEY_NORMALIZED_SMALL_JANK = "nor_game_small_jank";
    public static final String KEY_NORMALIZED_BIG_JANK = "nor_game_big_jank";
    public static final String KEY_NORMALIZED_SMALL_JANK_2 = "nor_game_small_jank_2";
    public static final String KEY_NORMALIZED_BIG_JANK_2 = "nor_game_big_jank_2";

    public static final String KEY_REAL_NORMALIZED_SMALL_JANK = "real_nor_game_small_jank";
    public static final String KEY_REAL_NORMALIZED_BIG_JANK = "real_nor_game_big_jank";

    /**
     * The value ends in "_ms", so whatever is stored under this key is a duration in milliseconds.
     */
    public static final String KEY_IGNORE_SECTION_DURATION = "game_ignore_section_duration_ms";

    public static final String KEY_GAP_TO_EXPECT_GAME_FPS = "gap_to_expect_game_fps";

    public static final String KEY_ADAPT_FRAME = "adapt_frame";

    public static final String KEY_EXPECT_GAME_FPS = "expect_game_fps";
    /**
     * The current and original expected capture fps have separate keys, so both values can be
     * recorded side by side.
     */
    public static final String KEY_NOW_EXPECT_CAPTURE_FPS = "now_expect_capture_fps";
    public static final String KEY_ORIGIN_EXPECT_CAPTURE_FPS = "origin_expect_capture_fps";

}
