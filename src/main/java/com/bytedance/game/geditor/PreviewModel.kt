/*
 * Editor model that also carries the output surface for preview video.
 */
package com.bytedance.game.geditor

import android.content.Context
import android.view.Surface

class PreviewModel(appContext: Context) : EditorModel(appContext) {

    var surface: Surface? = null

}
