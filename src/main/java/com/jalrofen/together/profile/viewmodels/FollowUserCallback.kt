/*
 * Passes the outcome of a remove-friend request to the caller's lambda and, only on success,
 * reloads the whole profile of the given view model.
 */
package com.jalrofen.together.profile.viewmodels

import com.jalrofen.together.net.ResultCallback

class FollowUserCallback(
    private val callBack: (result: Boolean) -> Unit,
    private val viewModel: AboutMeViewModel
) : ResultCallback<Any> {
    override fun onSuccess(result: Any?, code: Int, message: String?) {
        callBack.invoke(true)
        viewModel.loadUserInfo()
    }

    override fun onFailure(result: Any?, code: Int, message: String?) {
        callBack.invoke(false)
    }
}
