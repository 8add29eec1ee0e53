package com.bytedance.ttgame.module.webview

import gsdk.impl.webview.DEFAULT.WebViewActivity

/**
 * The web page screen in the separate web process.
 */
internal class ByteWebActivity : WebViewActivity()
