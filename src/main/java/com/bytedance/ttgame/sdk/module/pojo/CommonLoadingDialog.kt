package com.bytedance.ttgame.sdk.module.pojo

import android.app.Activity
import com.bytedance.ttgame.gsdk_base_common_ui.R
import com.bytedance.ttgame.sdk.module.ui.LoadingDialog
import timber.log.Timber

class CommonLoadingDialog {
    companion object {
        /**
         * One dialog is shared by every caller. It is reused while it is showing, until dismissDialog
         * clears it, so show and dismiss may come from different activities.
         */
        @Volatile
        private var mProgressDialog: LoadingDialog? = null

        @JvmStatic
        fun dissmissDialog(activity: Activity?) {
            activity?.run {
                // A finishing activity still dismisses and clears the dialog, so its window is
                // closed and the activity is not kept by the shared reference.
                activity.runOnUiThread {
                    try {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        Timber.tag("gsdk").e(e)
                    }
                    // The reference is cleared whether or not the dialog was showing.
                    mProgressDialog = null
                }
            }
        }

        @JvmStatic
        fun showDialog(activity: Activity?) {
            activity?.run {
                if (isFinishing) return
                activity.runOnUiThread {
                    if (mProgressDialog == null || !mProgressDialog!!.isShowing) {
                        val dialog = LoadingDialog(
                            this,
                            R.style.loading_material_dialog_style
                        )
                        dialog.setCancelable(true)
                        mProgressDialog = dialog
                    }
                    // This is applied on every call, including to a reused dialog.
                    mProgressDialog!!.setCanceledOnTouchOutside(true)
                    if (!mProgressDialog!!.isShowing && !isFinishing) {
                        try {
                            mProgressDialog!!.show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
