/*
 * Lets a LiveData observer remove itself once handle returns true, so it stays attached only until
 * the first value it accepts. Registration and removal must happen on the main thread for
 * LiveData, so calls from other threads are posted through mainHandler.
 */
package com.bytedance.ttgame.module.screenrecord

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

abstract class SingleDataObserver<T>(
    private val liveData: LiveData<T>,
    private val mainHandler: Handler
) : Observer<T> {

    abstract fun handle(t: T): Boolean

    /**
     * Returning false keeps the observer attached for the next value.
     */
    override fun onChanged(t: T) {
        if (handle(t)) {
            liveData.removeObserver(this)
        }
    }

    fun startObserve() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            liveData.observeForever(this)
        } else {
            // A posted registration runs later. An endObserve posted afterwards on the same
            // handler still runs after it, because the handler runs posts in order.
            mainHandler.post {
                liveData.observeForever(this)
            }
        }
    }

    fun endObserve() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            liveData.removeObserver(this)
        } else {
            mainHandler.post {
                liveData.removeObserver(this)
            }
        }
    }
}
