/*
 * Single-method callback that reports a collection query's error, success flag, alias id, cover
 * info and replay ranges.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface QueryCollectionCallback {

    fun onResult(
        gsdkError: GSDKError,
        result: Boolean,
        aliasId: String = "",
        coverInfo: String = "",
        collectionList: List<ReplayRangeInfo> = ArrayList()
    )
}
