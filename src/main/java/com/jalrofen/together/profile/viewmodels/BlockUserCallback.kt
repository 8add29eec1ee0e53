/*
 * Passes the result of a block request to the caller's lambda and logs each outcome. On success,
 * after the lambda runs, it also marks the view model's current interaction data as blocked.
 */
package com.jalrofen.together.profile.viewmodels

import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.HamletLogUtil

class BlockUserCallback(
    private val callBack: (result: Boolean) -> Unit,
    private val viewModel: AboutMeViewModel
) : ResultCallback<Any> {
    override fun onSuccess(result: Any?, code: Int, message: String?) {
        HamletLogUtil.d(
            AboutMeViewModel.TAG,
            "block user success"
        )
        callBack.invoke(true)
        // The value stays null when no interaction data has been loaded.
        viewModel.interactionLiveData.value = viewModel.interactionLiveData.value?.copy(blocked = true)
    }

    override fun onFailure(result: Any?, code: Int, message: String?) {
        HamletLogUtil.e(AboutMeViewModel.TAG, "block user failed")
        callBack.invoke(false)
    }
}
