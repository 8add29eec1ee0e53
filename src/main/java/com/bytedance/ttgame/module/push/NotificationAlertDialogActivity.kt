package com.bytedance.ttgame.module.push

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

/**
 * Asks the user to turn notifications on; "open" leads to the app's notification settings.
 */
class NotificationAlertDialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialog.Builder(this)
            .setTitle(R.string.gsdk_push_notification_alert_title)
            .setMessage(R.string.gsdk_push_notification_alert_message)
            .setPositiveButton(R.string.gsdk_push_notification_alert_open) { _, _ -> openSettings() }
            .setNegativeButton(R.string.gsdk_push_notification_alert_cancel, null)
            .setOnDismissListener { finish() }
            .show()
    }

    private fun openSettings() {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        }
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
