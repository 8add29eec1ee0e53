package com.bytedance.ttgame.sdk.module.ui

import android.content.Context
import android.os.Bundle

internal class NBDialogElementImpl : NBDialogElement {
    override var context: Context? = null
    override var layout: Int = 0
    override var style: Int = 0
    override var bundle: Bundle? = null
    override var tag: String? = null
    override var forceWidthHeight: Boolean = false
}
