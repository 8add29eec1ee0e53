/*
 * Supplies a user info context that reports an empty user ID and user type.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext

internal class EmptyUserInfoContext: BsdkUserInfoContext {
    override fun getUserId(): String {
        return ""
    }

    override fun getUserType(): String {
        return ""
    }
}
