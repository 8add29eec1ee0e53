package com.bytedance.game.geditor.api

/**
 * How a source is fitted into its target rectangle. Constant order and spelling match
 * SimpleVideoScaleType, which callers convert by name or ordinal.
 */
enum class GScaleType {
    TYPE_CENTER_CROP,
    TYPE_CENTER_INSIDE,
    TYPE_CENTER,
    TYPE_FIT_XY,
}
