/*
 * Holds one page of results with prev and next cursors and a total, and turns the next cursor's
 * query into an offset and limit for the following request.
 */
package com.jalrofen.together.model

import com.jalrofen.together.util.CommonUtil

open class PageModel<T> {
    var prev: String? = null
    var next: String? = null
    var list: List<T>? = null
    var total: Int = 0

    fun hasMore(): Boolean {
        return !next.isNullOrEmpty()
    }

    /**
     * Returns null when next is null or empty; otherwise 20 is passed as the default limit.
     */
    fun getNextPageParam(): Pair<Int, Int>? {
        if (!hasMore()) return null
        val offset =
            CommonUtil.parseIntSafe(CommonUtil.getUrlParameter(next!!, "offset"))
        val limit =
            CommonUtil.parseIntOrDefault(
                CommonUtil.getUrlParameter(next!!, "limit"),
                20,
            )
        return Pair(offset, limit)
    }
}
