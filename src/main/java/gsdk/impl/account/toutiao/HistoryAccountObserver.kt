/*
 * Prepares the history account list delivered by LiveData for display: it fills in nickname fields
 * where they are missing, reports how many accounts there are, and then passes the same list on to
 * the callback. The observer removes itself on the first delivery, so each instance handles a
 * single emission.
 */
package gsdk.impl.account.toutiao

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService

internal class HistoryAccountObserver(
    val mHistoryAccountLiveData: LiveData<List<UserInfoData>>?,
    val mHistoryCallback: ICallback<List<UserInfoData>>?
) : Observer<List<UserInfoData>> {

    override fun onChanged(value: List<UserInfoData>) {
        handleHistoryAccounts(value)
    }

    /**
     * The entries are changed in place, so the callback receives the same objects with their
     * updated nicknames.
     */
    private fun handleHistoryAccounts(userInfos: List<UserInfoData>?) {
        if (!userInfos.isNullOrEmpty()) {
            userInfos.forEach {
                // user type 2: mobile account
                if (it.userType == 2 && !it.mobile.isNullOrBlank()) {
                    it.nickname = it.mobile
                }
                if (it.encryptedNickname.isNullOrBlank() && !it.nickname.isNullOrBlank()) {
                    // 确保存在 encryptNickname
                    it.encryptedNickname = it.nickname
                }
            }
        }

        // The observer is removed even when the list is null or empty, so a later emission is
        // never handled.
        mHistoryAccountLiveData?.removeObserver(this)
        // The first argument is "1" when auto-login is on and "2" when it is off. A null list is
        // counted as 0.
        LoginReporter.reportHistoryCount(
            if (ModuleManager.getService(ITTAccountService::class.java)!!.isAutoLogin) "1" else "2",
            userInfos?.size ?: 0
        )
        // The callback gets the list as it was received, including null or empty.
        mHistoryCallback?.onSuccess(userInfos)
    }
}
