/*
 * Sends each LuffyLogger call to the Android log under the fixed tag "Luffy", with d, e, v and w
 * going to the debug, error, verbose and warn levels.
 */
package com.bytedance.ttgame.library.luffy.impl

import android.util.Log
import com.bytedance.ttgame.library.luffy.adapter.LuffyLogger

class DefaultLuffyLogger : LuffyLogger {
    override fun d(content: String) {
        Log.d("Luffy", content)
    }

    override fun e(content: String) {
        Log.e("Luffy", content)
    }

    override fun v(content: String) {
        Log.v("Luffy", content)
    }

    override fun w(content: String) {
        Log.w("Luffy", content)
    }
}
