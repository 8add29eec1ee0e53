/*
 * Wraps a MessageDialog that asks the user to confirm deleting a dynamic or a comment. The message
 * is chosen once, at construction, from ConfirmTarget.
 */
package com.jalrofen.together.dynamic.customview

import android.content.Context
import com.jalrofen.together.R
import com.jalrofen.together.view.dialog.MessageDialog

class ConfirmDialog(context: Context, type: ConfirmTarget, confirmClick: () -> Unit) {

    private val dialog = MessageDialog(context)

    init {
        dialog.setMessage(
            context.getString(
                when (type) {
                    ConfirmTarget.DYNAMIC -> R.string.delete_dynamic
                    ConfirmTarget.COMMENT -> R.string.delete_comment
                }
            )
        )
        // The confirm callback runs before dismiss, so the dialog is still showing while the
        // callback executes.
        dialog.setPositiveListener {
            confirmClick()
            dialog.dismiss()
        }
    }

    fun show() {
        dialog.show()
    }

    enum class ConfirmTarget {
        DYNAMIC, COMMENT
    }
}
