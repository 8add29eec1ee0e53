/*
 * Lets an implementer build a NoticeDialog for an Activity, or return null, as the nullable return
 * type allows.
 */
package com.jalrofen.together.model

import android.app.Activity
import com.jalrofen.together.view.dialog.NoticeDialog

interface Notice {

    fun createDialog(activity: Activity): NoticeDialog?

}
