package com.bytedance.ttgame.sdk.module.ui

import android.content.Context
import android.os.Bundle

/**
 * What an NBDialog is built from: its layout, the activity it shows on, its theme, and the data
 * and tag the caller gives it.
 */
interface NBDialogElement {
    var context: Context?
    var layout: Int
    var style: Int
    var bundle: Bundle?
    var tag: String?
    /** Use the SDK's fixed landscape size instead of the layout's own. */
    var forceWidthHeight: Boolean
}
