/*
 * Builds a one-button message dialog on top of LifecycleDialog. The constructor inflates the
 * layout and keeps the text and button views. Each show overload fills the text, binds the button
 * and then calls showLifecycleDialog. The third overload turns the first occurrence of a substring
 * into a link that opens BaseDialogWebview. The button dismisses the dialog before running the
 * caller's listener, and dismiss also releases the link span.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.app.Activity
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StyleRes
import com.bytedance.ttgame.gsdk_base_common_ui.R
import timber.log.Timber

/**
 * BaseDialog自定义协议弹窗, 不支持皮肤
 */
class BaseDialog : LifecycleDialog {

    private var clickableSpan: HyperlinkClickableSpan? = null

    private lateinit var tvContent: TextView
    private lateinit var btnOk: Button

    constructor(activity: Activity) : this(activity, R.style.gsdk_base_dialog_style)

    constructor(activity: Activity, @StyleRes themeResId: Int) : super(activity, themeResId) {
        val rootView = LayoutInflater.from(mActivity).inflate(R.layout.gsdk_base_dialog, null)
            ?: return
        this.tvContent = rootView.findViewById(R.id.tv_content)
        this.btnOk = rootView.findViewById(R.id.btn_ok)
        setContentView(rootView)
        setContextViewForAnimation(rootView)
    }

    /**
     * Releases the span made by the link overload, if there is one, after the dialog is dismissed.
     */
    override fun dismiss() {
        super.dismissLifecycleDialog()
        clickableSpan?.onRelease()
    }

    override fun getRootResId(): Int {
        return R.id.gsdk_base_dialog_background
    }

    fun show(content: String?, listener: OnClickListener?) {
        tvContent.text = content
        btnOk.setOnClickListener {
            dismiss()
            listener?.onClicked()
        }
        showLifecycleDialog()
    }

    /**
     * FLAG_NOT_FOCUSABLE is set before showing, so the new window does not take focus and disturb
     * the full-screen state. It is then cleared so the button can be used. Full screen is applied
     * again whenever the system UI visibility changes. Errors are logged with this dialog's hash
     * code.
     */
    override fun showLifecycleDialog() {
        try {
            window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            super.showLifecycleDialog()
            setFullScreen(window)
            window?.decorView?.setOnSystemUiVisibilityChangeListener {
                setFullScreen(window)
            }
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (ex: Exception) {
            Timber.tag("BaseDialog").e("BaseDialog(${this.hashCode()}):${ex.localizedMessage}")
        }
    }

    fun show(content: String?, okText: String?, listener: OnClickListener?) {
        tvContent.text = content
        if (okText != null) {
            btnOk.text = okText
        }
        btnOk.setOnClickListener {
            dismiss()
            listener?.onClicked()
        }
        showLifecycleDialog()
    }

    fun show(
        content: String,
        spanContent: String,
        spanTitle: String,
        spanUrl: String,
        clickListener: OnClickListener,
        spanClickListener: OnClickListener
    ) {
        val builder = Spannable.Factory.getInstance().newSpannable(content)
        try {
            clickableSpan = HyperlinkClickableSpan({
                spanClickListener.onClicked()
                BaseDialogWebview(mActivity).show(spanTitle, spanUrl, true, false)
            }, mActivity.resources.getColor(R.color.gsdk_base_color_515050))
            // If spanContent is missing, indexOf gives -1, setSpan throws, and the catch leaves
            // the text without a link. For example, content "Read terms" with spanContent "terms"
            // gives the span 5..10.
            builder.setSpan(
                clickableSpan,
                content.indexOf(spanContent),
                content.indexOf(spanContent) + spanContent.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        } catch (e: Exception) {
        }
        // A transparent highlight hides the tap background. LinkMovementMethod is what lets the
        // span receive clicks.
        tvContent.highlightColor = mActivity.resources.getColor(android.R.color.transparent)
        tvContent.text = builder
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        btnOk.setOnClickListener {
            dismiss()
            clickListener.onClicked()
        }
        showLifecycleDialog()
    }
}
