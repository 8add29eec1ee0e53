/*
 * Labels where a decoded frame sits relative to a requested time.
 */
package com.bytedance.game.geditor.render.base;

public enum FramePosition {
    /**
     * 当前帧
     */
    CURRENT,

    /**
     * 前帧
     */
    LAST,

    /**
     * 后帧
     */
    NEXT,

    /**
     * 无帧
     */
    TOO_EARLY
}
