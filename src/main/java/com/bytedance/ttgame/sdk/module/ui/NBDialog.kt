/*
 * Dialog built from an NBDialogElement. onCreate inflates the element's layout, hands the view to
 * the nbView lambda, registers the decor view with SkinManager, and installs the dismiss, show and
 * back-key listeners. The callbacks are plain mutable fields: Builder fills them right after
 * construction, and each one is read only when its event fires. Back presses arrive by two routes:
 * the key listener, and on Android 13 and above an OnBackInvokedCallback that is registered in
 * onAttachedToWindow and unregistered in dismiss. show, hide and dismiss log exceptions instead of
 * throwing them.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import androidx.core.os.BuildCompat

import com.bytedance.ttgame.gsdk_base_common_ui.R
import com.bytedance.ttgame.sdk.module.skin.SkinManager

import timber.log.Timber

/**
 * NBDialog
 *
 * @param screenOrientation  屏幕方向
 */
class NBDialog(
    ele: NBDialogElement,
    view: (View.() -> Unit)?,
    screenOrientation: String?
) : Dialog(ele.context!!, ele.style), View.OnClickListener {

    /**
     * Called from onWindowFocusChanged, so it fires on every focus gain and loss, not only on the
     * first show.
     */
    var onDialogShow: ((hasFocus: Boolean) -> Unit)? = null
    var onClick: (View.() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    /**
     * Return true to consume the back key. The Android 13+ callback also calls it but ignores the
     * result.
     */
    var onBackPressed: (() -> Boolean)? = null
    var bundle: Bundle? = ele.bundle
    var element: NBDialogElement = ele
    var nbView: (View.() -> Unit)? = view
    /**
     * The cast throws ClassCastException when the element's context is not an Activity.
     */
    var activity: Activity? = ele.context as Activity?
    var tag: String? = ele.tag
    var nbScreenOrientation: String? = screenOrientation
    /**
     * Kept so that dismiss can unregister the same instance that onAttachedToWindow registered. It
     * stays null below Android 13.
     */
    var onBackInvokedCallback: OnBackInvokedCallback? = null

    /**
     * Acts only in landscape and only when the element asks for it; portrait keeps the layout's
     * own size. The attributes are assigned back to the window so that the new size takes effect.
     */
    private fun forceWidthHeight() {
        if (!element.forceWidthHeight) {
            return
        }
        when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                val layoutParams = window?.attributes
                layoutParams?.height = context.resources
                    .getDimensionPixelSize(R.dimen.gsdk_base_layout_landscape_height);
                layoutParams?.width = context.resources
                    .getDimensionPixelSize(R.dimen.gsdk_base_layout_landscape_width);
                this.window?.attributes = layoutParams
            }
        }
    }

    /**
     * The back callback is unregistered after super.dismiss. If super.dismiss throws, the callback
     * is not unregistered and the exception is only logged.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            if (onBackInvokedCallback != null) {
                Timber.tag("NBDialog").d("onBackInvokedDispatcher:unregisterOnBackInvokedCallback")
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(onBackInvokedCallback!!)
            }
        } catch (e: Exception) {
            Timber.tag("NBDialog").e("NBDialog(${hashCode()}):${e.localizedMessage}")
        }
    }

    /**
     * Dismisses the dialog, then removes its decor view from SkinManager. Errors are logged, not
     * thrown.
     */
    fun dississNBDialog() {
        try {
            this.dismiss()
            SkinManager.unregisterDialogView(this.window?.decorView)
        } catch (e: Exception) {
            Timber.tag("NBDialog dississNBDialog").e(e)
        }
    }

    /**
     * Never returns null. When bundle is null, each call returns a new empty Bundle, so writes to
     * it are not kept.
     */
    fun getArguments(): Bundle {
        return bundle ?: Bundle()
    }

    override fun hide() {
        try {
            super.hide()
        } catch (e: Exception) {
            Timber.tag("NBDialog").e("NBDialog(${hashCode()}):${e.localizedMessage}")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            Timber.tag("NBDialog").d("isAtLeastT:${BuildCompat.isAtLeastT()}")
            // The back-invoked dispatcher exists only on Android 13 (API 33) and above.
            if (BuildCompat.isAtLeastT()) {
                onBackInvokedCallback = object : OnBackInvokedCallback {
                    // Unlike the key listener, this path ignores the return value of onBackPressed
                    // and always dismisses the dialog.
                    override fun onBackInvoked() {
                        Timber.tag("NBDialog").d("onBackInvokedDispatcher:onBackInvoked")
                        onBackPressed?.invoke()
                        dismiss()
                    }
                }
                onBackInvokedDispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    onBackInvokedCallback!!
                )
            }

        } catch (e: Exception) {
            Timber.tag("NBDialog").e(e)
        }
    }

    /**
     * A View receiver lambda has the same runtime shape as a one-argument function, which lets
     * this cast pass a nullable view.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        // v 可能为 null，原样传给回调
        (onClick as ((View?) -> Unit)?)?.invoke(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent. nbView runs before setContentView, so it can bind views
        // before the content is attached.
        val view = inflater.inflate(element.layout, null)
        nbView?.invoke(view)
        setContentView(view)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setWindowAnimations(R.style.gsdk_account_nbdialog_style)
        SkinManager.registerDialogView(
            activity,
            window?.decorView,
            R.id.login_panel_background
        )
        Timber.tag("NBDialog").d("NBDialog(${hashCode()}):onCreate")
        // onDismiss runs before removeDialog. addDialog runs on each show, so the two calls pair
        // up.
        setOnDismissListener { dialog ->
            onDismiss?.invoke()
            Timber.tag("NBDialog").d("NBDialog(${hashCode()}):onDismiss")
            removeDialog(this)
        }
        setOnShowListener { dialog ->
            addDialog(this)
        }

        // Only the first ACTION_DOWN of the back key reaches onBackPressed; repeats and ACTION_UP
        // are not forwarded. With no callback, false is returned and Dialog's own back handling
        // runs.
        setOnKeyListener { dialog, keyCode, event ->
            var rv = false
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (event.repeatCount == 0 && event.action == KeyEvent.ACTION_DOWN) {
                        rv = onBackPressed?.invoke() ?: false
                    }
                }
            }
            rv
        }
        setCanceledOnTouchOutside(false)
        // Sizing happens only at creation, so a later rotation does not resize the window.
        forceWidthHeight()
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
    }

    /**
     * 窗口焦点变化时回调onDialogShow
     * @param hasFocus Boolean
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        onDialogShow?.invoke(hasFocus)
        Timber.tag("NBDialog").e("NBDialog(${hashCode()}):onWindowFocusChanged")
    }

    override fun show() {
        try {
            // The window stays non-focusable until super.show and setFullScreen have run, and
            // focus is restored afterward. The listener applies setFullScreen again on each system
            // UI visibility change.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.show()
            setFullScreen(window)
            window?.decorView?.setOnSystemUiVisibilityChangeListener {
                setFullScreen(window)
            }
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            Timber.tag("NBDialog").e("NBDialog(${hashCode()}):${e.localizedMessage}")
        }
    }

    /**
     * build throws IllegalStateException when element is null. The callbacks are copied onto the
     * new dialog, so changing the builder later does not affect it.
     */
    class Builder {
        var element: NBDialogElement? = null
        var view: (View.() -> Unit)? = null
        var screenOrientationBuilder: String? = null
        var onDialogShowBuilder: ((hasFocus: Boolean) -> Unit)? = null
        var onClickBuilder: (View.() -> Unit)? = null
        var onDismissBuilder: (() -> Unit)? = null
        var onBackPressedBuilder: (() -> Boolean)? = null
        fun build(): NBDialog {
            val ele = element ?: throw IllegalStateException("NBDialog element was null.")
            return NBDialog(ele, view, screenOrientationBuilder).apply {
                onDialogShow = onDialogShowBuilder
                onClick = onClickBuilder
                onDismiss = onDismissBuilder
                onBackPressed = onBackPressedBuilder
            }.also {
                it.nbScreenOrientation = screenOrientationBuilder
            }
        }
    }
}
