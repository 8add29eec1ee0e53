package com.bytedance.ttgame.module.share.api

import android.app.Activity
import android.content.Intent
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.module.share.api.entity.TTShareModel

/**
 * Shares a TTShareModel to a channel; results reach the model's event callback.
 */
interface IShareService : IModuleApi {
    /** Whether a share can be published in the background (without the channel's app). */
    fun shareBehindEnable(): Boolean

    fun share(activity: Activity, shareModel: TTShareModel)

    fun shareContentBehind(activity: Activity, shareModel: TTShareModel, behindFlag: Boolean)

    /** The hosting activity's onActivityResult, forwarded so the share in flight gets its result. */
    fun handleShareResultOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
