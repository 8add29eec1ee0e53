/*
 * Forwards tag and content to a.i, and LogManager.log selects it for INFO.
 */
package com.bytedance.ttgame.main.internal.log

import com.ss.android.agilelogger.a

object InfoLogFunction : Function2<String, String, Unit>{
    override fun invoke(tag: String, content: String) {
        a.i(tag, content)
    }
}
