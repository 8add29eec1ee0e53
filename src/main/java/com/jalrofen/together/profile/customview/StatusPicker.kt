/*
 * Lets the user pick, edit or end a status, with every outcome going to selectCallback. With no
 * current status it opens StatusSelectDialog straight away. Otherwise it shows a BottomDialog with
 * three actions, each of which runs only when tapped. The first two open StatusSelectDialog
 * preselected with the current status. Ending the status passes null to the callback, then clears
 * the stored status on the IO dispatcher.
 */
package com.jalrofen.together.profile.customview

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.jalrofen.together.R
import com.jalrofen.together.profile.data.UserInfoRepository
import com.jalrofen.together.view.BottomDialog
import com.jalrofen.together.view.BottomItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object StatusPicker {

    fun showStatusPicker(
        activity: Activity,
        fragmentManager: FragmentManager,
        coroutineScope: CoroutineScope,
        currentStatus: StatusModel?,
        anchored: Boolean,
        selectCallback: (StatusModel?) -> Unit
    ) {
        // With no current status there is nothing to edit or end, so the select dialog opens at
        // once with nothing preselected.
        if (currentStatus == null) {
            StatusSelectDialog(
                selectedStatus = null,
                onSelectStatus = selectCallback
            ).show(fragmentManager, "status_dialog")
        } else {
            val items = arrayListOf<BottomItem>()
            items.add(BottomItem(activity.getString(R.string.str_me_statusNewOther)) {
                StatusSelectDialog(
                    selectedStatus = currentStatus,
                    onSelectStatus = selectCallback
                ).show(fragmentManager, "status_dialog")
            })
            items.add(BottomItem(activity.getString(R.string.str_me_statusEditOther)) {
                // Same dialog as the first item, but opened on the "custom_status" page.
                StatusSelectDialog(
                    selectedStatus = currentStatus,
                    page = "custom_status",
                    onSelectStatus = selectCallback
                ).show(fragmentManager, "status_dialog")
            })
            items.add(BottomItem(
                activity.getString(R.string.str_me_statusEndNow),
                activity.getString(R.string.str_me_statusEndText)
            ) {
                // The callback gets null before the repository call starts, so callers see the
                // status end without waiting for that call.
                coroutineScope.launch {
                    selectCallback.invoke(null)
                    withContext(Dispatchers.IO) {
                        UserInfoRepository().updateUserInfo(cleanStatusSign = true)
                    }
                }
            })
            BottomDialog(activity, items, anchored = anchored).show()
        }
    }

}
