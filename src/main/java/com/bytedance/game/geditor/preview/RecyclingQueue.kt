/*
 * Pairs two blocking queues: elements go out through the data queue and come back through the
 * recycle queue. Both queues are bounded at Int.MAX_VALUE, so put in enqueue and recycle only
 * blocks if a queue is full. Plain polls return null when a queue is empty, and the timed polls
 * return null once their timeout in milliseconds runs out.
 */
package com.bytedance.game.geditor.preview

import com.bytedance.game.geditor.util.EditorLogger
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class RecyclingQueue<E> {
    private val dataQueue = LinkedBlockingQueue<E>(Int.MAX_VALUE)
    private val recycleQueue = LinkedBlockingQueue<E>(Int.MAX_VALUE)

    fun logSizes(tag: String) {
        EditorLogger.instance.debug(tag + " mQueue.size = " + dataQueue.size + ", mRecycleQueue.size = " + recycleQueue.size)
    }

    fun pollDataTimed(timeout: Long): E? {
        return dataQueue.poll(timeout, TimeUnit.MILLISECONDS)
    }

    fun pollData(): E? {
        return dataQueue.poll()
    }

    fun recycle(e: E) {
        recycleQueue.put(e)
    }

    fun enqueue(data: E) {
        dataQueue.put(data)
    }

    fun pollRecycled(): E? {
        return recycleQueue.poll()
    }

    fun pollRecycledTimed(timeout: Long): E? {
        return recycleQueue.poll(timeout, TimeUnit.MILLISECONDS)
    }
}
