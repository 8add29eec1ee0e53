/*
 * Adapts an untyped account callback to a typed one. Each result is cast to UserInfoResult and
 * passed unchanged to the wrapped callback, or dropped when that callback is null.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.UserInfoResult

class UserInfoCallbackAdapter internal constructor(
        private val callback: IAccountCallback<UserInfoResult>?
) : IAccountCallback<Any?> {
    fun dispatchSuccess(result: UserInfoResult?) {
        callback?.onSuccess(result)
    }

    fun dispatchFailure(result: UserInfoResult?) {
        callback?.onFailed(result)
    }

    /**
     * A non-null argument of another type throws ClassCastException, while null passes through as
     * null.
     */
    override fun onFailed(result: Any?) {
        dispatchFailure(result as UserInfoResult?)
    }

    override fun onSuccess(result: Any?) {
        dispatchSuccess(result as UserInfoResult?)
    }
}
