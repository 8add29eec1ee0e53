/*
 * Shows a confirm/cancel dialog with a single text view, built from its own layout, whose OK
 * button has the id btn_confirm. It works like the first dialog class: the views are inflated
 * once, each show call sets the text and replaces both click handlers, and the label-taking
 * overload changes only the non-null labels before delegating. Showing keeps the window
 * unfocusable while full-screen mode is applied and reapplies full-screen on system UI visibility
 * changes.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.bytedance.ttgame.gsdk_base_common_ui.R

import timber.log.Timber

class BaseDialogCancelableV2 : LifecycleDialog {

    private lateinit var tvContent: TextView


    private lateinit var btnOk: Button
    private lateinit var btnCancel: Button

    constructor(activity: Activity) : this(activity, R.style.gsdk_base_dialog_style)

    constructor(activity: Activity, isOverseas: Boolean = false) : this(activity, R.style.gsdk_base_dialog_style, isOverseas)

    constructor(activity: Activity, themeResId: Int, isOverseas: Boolean = false) : super(activity, themeResId) {
        val view: View? =
                LayoutInflater.from(mActivity).inflate(R.layout.gsdk_base_dialog_cancelable_v2, null)
                        ?: return
        tvContent = view!!.findViewById(R.id.tv_content)

        btnOk = view.findViewById(R.id.btn_confirm)
        // The overseas flag affects only the confirm button's background.
        if (isOverseas) {
            btnOk.background = activity.resources.getDrawable(R.drawable.selector_button_ok_overseas)
        }

        btnCancel = view.findViewById(R.id.btn_cancel)
        setContentView(view)
        setContextViewForAnimation(view)

    }

    override fun getRootResId(): Int {
        return R.id.gsdk_base_dialog_background
    }

    fun show(
            content: String?, okText: String?, cancelText: String?,
            okListener: OnClickListener, cancelListener: OnClickListener
    ) {
        // A null label leaves the current text, so labels set by an earlier call persist on a
        // reused instance.
        if (okText != null) {
            btnOk.text = okText
        }
        if (cancelText != null) {
            btnCancel.text = cancelText
        }
        show(content, okListener, cancelListener)
    }

    fun show(content: String?, okListener: OnClickListener, cancelListener: OnClickListener) {
        tvContent.text = content
        // Each call replaces the previous handlers. A click dismisses the dialog before invoking
        // the listener.
        btnOk.setOnClickListener {
            this.dismissLifecycleDialog()
            okListener.onClicked()
        }
        btnCancel.setOnClickListener {
            this.dismissLifecycleDialog()
            cancelListener.onClicked()
        }
        showLifecycleDialog()
    }

    override fun showLifecycleDialog() {
        try {
            // The window is unfocusable until full-screen is set, and it is made focusable again
            // only at the end.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.showLifecycleDialog()
            setFullScreen(window)
            window?.decorView?.setOnSystemUiVisibilityChangeListener {
                setFullScreen(window)
            }
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            // The tag and message use the first class's name, so log entries from both classes
            // share one tag and are told apart only by hashCode.
            Timber.tag("BaseDialogCancelable")
                .e("BaseDialogCancelable(${hashCode()}):${e.localizedMessage}")
        }
    }
}
