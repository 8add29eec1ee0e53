/*
 * Posts processor results to the callback through the handler. An error ends the run, so later
 * progress and success calls are dropped. Only the first error reaches the callback; repeats are
 * only logged.
 */
package com.bytedance.game.geditor.model

import android.os.Handler

import com.bytedance.game.geditor.api.GMediaEditor
import com.bytedance.game.geditor.util.EditorLogger

class CallbackDispatcher (var callback: GMediaEditor.VideoProcessorCallback? = null, var handler: Handler? = null) {
    private var finished = false
    private var firstError = true

    fun notifySuccess() {
        if (finished) {
            return
        }
        // Success leaves finished unset, so later progress calls still post.
        handler?.post { callback?.onSuccess() }
    }

    fun notifyError(error: ProcessorException) {
        finished = true
        if (firstError) {
            handler?.post { callback?.onError(error.code, error.msg) }
            firstError = false
        } else {
            EditorLogger.debug("Processor fail again : $error")
        }
    }

    fun notifyProgress(progress: Float) {
        if (finished) {
            return
        }
        handler?.post { callback?.onProgress(progress) }
    }
}
