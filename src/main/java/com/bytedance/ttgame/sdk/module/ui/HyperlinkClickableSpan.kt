/*
 * ClickableSpan that paints its text in a fixed color, with optional underline, and passes clicks
 * to a listener; onRelease drops the listener, so later clicks do nothing.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 彩色可点击的文字：使用JAVA原生的ClickableSpan
 */
class HyperlinkClickableSpan @JvmOverloads constructor(
    private var mListener: View.OnClickListener?,
    private val mColor: Int,
    private val mUnderlineText: Boolean = true,
) :
    ClickableSpan() {

    override fun onClick(view: View) {
        //不对view做任何处理，将view传入点击事件
        mListener?.onClick(view)
    }

    /**
     * 释放监听
     */
    fun onRelease() {
        if (mListener != null) {
            mListener = null
        }
    }

    /**
     * Replaces the default ClickableSpan styling, which uses the paint's link color, with the
     * given color and underline flag.
     */
    override fun updateDrawState(tp: TextPaint) {
        tp.color = mColor
        tp.isUnderlineText = mUnderlineText
    }
}
