/*
 * Callback that returns the queried picture names for an alias id; arguments that are left out
 * default to empty values.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

interface QueryPictureListCallback {
    fun onResult(
        gsdkError: GSDKError,
        result: Boolean,
        aliasId: String = "",
        pictureNameList: List<String> = ArrayList()
    )
}
