/*
 * Single-method callback that delivers key-moment query results; list arguments that are left out
 * default to new empty lists, not null.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface QueryKeyMomentCallback {

    fun onResult(
        gsdkError: GSDKError,
        result: Boolean,
        templateExtras: List<String> = ArrayList(),
        coverInfoList: List<String> = ArrayList(),
        rangeList: List<ReplayRangeInfo> = ArrayList()
    )
}
