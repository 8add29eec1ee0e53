/*
 * Passes an unblock result to the caller's lambda and logs both outcomes at error level. On
 * success it clears the blocked flag of the view model's interaction data, if any is loaded.
 */
package com.jalrofen.together.profile.viewmodels

import com.jalrofen.together.net.ResultCallback
import com.jalrofen.together.util.HamletLogUtil

class UnblockUserCallback(
    private val callBack: (result: Boolean) -> Unit,
    private val viewModel: AboutMeViewModel
) : ResultCallback<Any> {
    override fun onSuccess(result: Any?, code: Int, message: String?) {
        HamletLogUtil.e(
            AboutMeViewModel.TAG,
            "unblock success"
        )
        callBack.invoke(true)
        viewModel.interactionLiveData.value = viewModel.interactionLiveData.value?.copy(blocked = false)
    }

    override fun onFailure(result: Any?, code: Int, message: String?) {
        HamletLogUtil.e(AboutMeViewModel.TAG, "unblock failed")
        callBack.invoke(false)
    }
}
