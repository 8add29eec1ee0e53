/*
 * Sort orders with integer codes: fromValue maps 0 to TIME and any other value, null included, to
 * POPULAR.
 */
package com.jalrofen.together.dynamic.fragment

enum class SortType(val value: Int) {
    /**
     * 按时间
     */
    TIME(0),

    /**
     * 按热度
     */
    POPULAR(1);

    companion object {
        fun fromValue(value: Int?): SortType {
            return if (value == TIME.value) TIME else POPULAR
        }
    }
}
