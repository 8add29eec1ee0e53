/*
 * Shows a bottom list dialog with a single action button, delete or report, chosen by the given
 * ActionType, and runs the caller's callback when that button is tapped. The dialog is attached to
 * the application's current activity; when there is none, show does nothing and the callback never
 * runs.
 */
package com.jalrofen.together.dynamic.customview

import com.jalrofen.together.HamletApplication
import com.jalrofen.together.R
import com.jalrofen.together.util.resource.StarlingUtil
import com.jalrofen.together.view.dialog.BottomListDialog

class ActionSheet() {

    fun show(type: ActionType, click: () -> Unit) {
        HamletApplication.instance.currentActivity?.let {
            val buttons = mutableListOf<BottomListDialog.ButtonItem>()
            // The two branches differ only in the string resource used as the button label.
            when (type) {
                ActionType.DELETE -> {
                    buttons.add(
                        BottomListDialog.ButtonItem(
                            StarlingUtil.getAppString(R.string.sheet_delete),
                            true) {
                            click()
                        }
                    )
                }

                ActionType.REPORT -> {
                    buttons.add(
                        BottomListDialog.ButtonItem(
                            StarlingUtil.getAppString(R.string.sheet_report),
                            true) {
                            click()
                        }
                    )
                }
            }
            BottomListDialog.showInGameMenuOrDialog(it, buttons)
        }
    }
}
