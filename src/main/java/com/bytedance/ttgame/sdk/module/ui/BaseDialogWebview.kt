/*
 * Shows a web page in a dialog with a bold title and optional back and close buttons. Each full
 * show call releases any earlier AgentWeb instance, builds a new one inside the container and
 * loads the url, then shows the dialog. agentWeb is the only record of a live page. Every
 * dismissal path goes through dismissLifecycleDialog, which releases the page before the base
 * class closes the dialog.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.ttgame.gsdk_base_common_ui.R
import com.just.agentweb.AgentWeb

class BaseDialogWebview : LifecycleDialog {

    private lateinit var tvTitle: TextView
    private lateinit var btnBack: ImageView
    private lateinit var btnClose: ImageView
    private lateinit var webViewContainer: FrameLayout
    /**
     * Non-null only between show and the next release. It is set in show and cleared in
     * releaseWebView.
     */
    private var agentWeb: AgentWeb? = null

    constructor(activity: Activity) : this(activity,R.style.gsdk_base_dialog_style)


    constructor(activity: Activity, themeResId: Int) : super(activity, themeResId) {
        val view: View? =
            LayoutInflater.from(mActivity).inflate(R.layout.gsdk_base_dialog_webview, null)
                ?: return
        tvTitle = view!!.findViewById(R.id.tv_title)
        btnBack = view.findViewById(R.id.img_back)
        btnClose = view.findViewById(R.id.img_close)
        webViewContainer = view.findViewById(R.id.fl_webview)
        setContentView(view)
        setContextViewForAnimation(view)
    }

    override fun getRootResId(): Int {
        return R.id.gsdk_base_dialog_background
    }

    /**
     * Defaults both buttons to visible.
     */
    fun show(title: String, url: String) {
        show(title, url, true, true)
    }

    /**
     * Stroking the glyphs with a 1-pixel width on top of the fill makes the title look heavier
     * without changing its typeface.
     */
    private fun changeTextBold(view: TextView) {
        val textPaint = view.paint
        textPaint.strokeWidth = 1f
        textPaint.style = Paint.Style.FILL_AND_STROKE
    }

    private fun releaseWebView() {
        val web = agentWeb ?: return
        // The field is cleared first, so a second release returns early and the page is destroyed
        // at most once.
        agentWeb = null
        // Removes the web view from the container before its lifecycle is destroyed.
        webViewContainer.removeAllViews()
        web.webLifeCycle.onDestroy()
    }

    // Every way the dialog closes (buttons, back key, the activity's destroy) releases the page.
    override fun dismiss() {
        dismissLifecycleDialog()
    }

    override fun dismissLifecycleDialog() {
        releaseWebView()
        super.dismissLifecycleDialog()
    }

    fun show(title: String, url: String, returnable: Boolean, closable: Boolean) {
        tvTitle.text = title
        // These flags only control visibility. Both buttons close the dialog and do not navigate
        // the page's history.
        btnBack.visibility = if (returnable) View.VISIBLE else View.GONE
        btnClose.visibility = if (closable) View.VISIBLE else View.GONE
        changeTextBold(tvTitle)
        btnBack.setOnClickListener {
            dismissLifecycleDialog()
        }

        btnClose.setOnClickListener {
            dismissLifecycleDialog()
        }
        // Calling show on a dialog that is already open destroys the old page instead of stacking
        // a second web view in the container.
        releaseWebView()
        // The web view fills the container, and loading starts at go(url) before the dialog is
        // shown.
        agentWeb = AgentWeb
            .with(mActivity)
            .setAgentWebParent(
                webViewContainer,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator()
            .closeWebViewClientHelper()
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .createAgentWeb()
            .ready()
            .go(url)
        showLifecycleDialog()
    }
}
