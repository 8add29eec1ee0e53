/*
 * Forwards tag and content to a.w, and LogManager.log selects it for WARN.
 */
package com.bytedance.ttgame.main.internal.log

import com.ss.android.agilelogger.a

object WarnLogFunction: Function2<String, String, Unit> {
    override fun invoke(tag: String, content: String) {
        a.w(tag, content)
    }
}
