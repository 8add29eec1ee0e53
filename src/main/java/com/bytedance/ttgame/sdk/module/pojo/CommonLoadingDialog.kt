package com.bytedance.ttgame.sdk.module.pojo

import android.app.Activity
import com.bytedance.ttgame.gsdk_base_common_ui.R
import com.bytedance.ttgame.sdk.module.ui.LoadingDialog
import timber.log.Timber

class CommonLoadingDialog {
    companion object {
        /**
         * One dialog is shared by every caller. It is created once and reused until dismissDialog
         * clears it, so show and dismiss may come from different activities.
         */
        @Volatile
        private var mProgressDialog: LoadingDialog? = null

        @JvmStatic
        fun dissmissDialog(activity: Activity?) {
            activity?.run {
                // Checked again inside the posted block, because the activity can finish between
                // posting and running on the UI thread.
                if (isFinishing) return
                activity.runOnUiThread {
                    try {
                        if (!isFinishing) {
                            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                                // The reference is cleared only when a showing dialog is
                                // dismissed. A dialog that is not showing is kept and reused.
                                mProgressDialog = null
                            }
                        }
                    } catch (e: Exception) {
                        Timber.tag("gsdk").e(e)
                    }
                }
            }
        }

        @JvmStatic
        fun showDialog(activity: Activity?) {
            activity?.run {
                if (isFinishing) return
                activity.runOnUiThread {
                    if (mProgressDialog == null) {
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
