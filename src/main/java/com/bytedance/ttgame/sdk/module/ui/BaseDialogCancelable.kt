/*
 * Shows a confirm/cancel dialog whose views are inflated once in the constructor and whose texts
 * and click handlers are set anew on each show call. The overloads that take button labels change
 * only the non-null labels, then delegate to the two- or four-argument variant, which binds both
 * buttons and calls showLifecycleDialog. Each button dismisses the dialog before running the
 * caller's listener. The title variant fills and reveals a second text view. showLifecycleDialog
 * keeps the window unfocusable while full-screen mode is applied, and reapplies full-screen
 * whenever system UI visibility changes.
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

class BaseDialogCancelable : LifecycleDialog {

    private lateinit var tvContent: TextView

    /**
     * 二次确认话术
     */
    private lateinit var tvAdditionalContent: TextView


    private lateinit var btnOk: Button
    private lateinit var btnCancel: Button

    constructor(activity: Activity) : this(activity,R.style.gsdk_base_dialog_style)

    constructor(activity: Activity, isOverseas: Boolean = false) : this(activity,R.style.gsdk_base_dialog_style,isOverseas)

    constructor(activity: Activity, themeResId: Int, isOverseas: Boolean = false) : super(activity, themeResId) {
        val view: View? =
            LayoutInflater.from(mActivity).inflate(R.layout.gsdk_base_dialog_cancelable, null)
                ?: return
        tvContent = view!!.findViewById(R.id.tv_content)
        tvAdditionalContent = view.findViewById(R.id.tv_additional_content)

        btnOk = view.findViewById(R.id.btn_ok)
        // isOverseas changes only the OK button's background drawable; its label still comes from
        // the layout or a later show call.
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
        // A null label keeps whatever text the button already has. Because the views outlive each
        // call, a label set by an earlier show stays on a reused instance; for example, show("x",
        // "Yes", null, ...) keeps the previous cancel label.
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
        // setOnClickListener replaces the earlier handler, so a reused instance runs only the
        // listeners from the latest show call. The dialog is dismissed first, then the callback
        // runs.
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
            // Order matters: the window stays unfocusable while it is shown and set full-screen,
            // and it becomes focusable again only after that.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.showLifecycleDialog()
            setFullScreen(window)
            // Full-screen is reapplied on every system UI visibility change, such as the bars
            // appearing, not only once at show time.
            window?.decorView?.setOnSystemUiVisibilityChangeListener {
                setFullScreen(window)
            }
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            Timber.tag("BaseDialogCancelable")
                .e("BaseDialogCancelable(${hashCode()}):${e.localizedMessage}")
        }
    }
    
    fun show(title: String?, content: String?, okListener: OnClickListener, cancelListener: OnClickListener) {
        // title goes into the main text view and content into the additional one.
        tvContent.text = title
        tvAdditionalContent.text = content
        // Only this overload makes the additional text visible, and no member here hides it again.
        tvAdditionalContent.visibility=View.VISIBLE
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

    fun show(
        title: String?,
        content: String?,
        okText: String?,
        cancelText: String?,
        okListener: OnClickListener,
        cancelListener: OnClickListener
    ) {
        // A null label keeps the current text, as in the content-only overload with labels.
        if (okText != null) {
            btnOk.text = okText
        }
        if (cancelText != null) {
            btnCancel.text = cancelText
        }
        show(title, content, okListener, cancelListener)
    }
}
