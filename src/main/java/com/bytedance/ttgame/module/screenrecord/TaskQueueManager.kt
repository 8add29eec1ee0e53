/*
 * Runs highlight tasks one at a time. A task runs at once on the caller's thread while
 * mHasRunningTask is false; otherwise it is queued. The flag stays set until
 * executeNextHighlightTask finds the queue empty.
 */
package com.bytedance.ttgame.module.screenrecord

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

object TaskQueueManager {

    val mProcessTaskMap = ConcurrentHashMap<String, IProcessTask>()
    private val mProcessRunnableQueue = ConcurrentLinkedQueue<Runnable>()
    var mHasRunningTask = AtomicBoolean(false)

    fun executeNextHighlightTask() {
        val task = mProcessRunnableQueue.poll()
        if (task == null) {
            mHasRunningTask.set(false)
            // Rechecks after clearing the flag, so a task queued between poll and set(false) still
            // runs.
            if (mProcessRunnableQueue.peek() != null && mHasRunningTask.compareAndSet(false, true)) {
                executeNextHighlightTask()
            }
        } else {
            task.run()
        }
    }

    fun hasNextHighlightTask(): Boolean {
        return mProcessRunnableQueue.peek() != null
    }

    fun putHighlightTaskInQueue(r: Runnable) {
        val queue = mProcessRunnableQueue
        if (mHasRunningTask.compareAndSet(false, true)) {
            r.run()
        } else {
            queue.add(r)
            // Covers the flag being cleared after the first CAS failed but before add, which would
            // otherwise leave r waiting.
            if (mHasRunningTask.compareAndSet(false, true)) {
                executeNextHighlightTask()
            }
        }
    }

    fun obtainBaseProcessTask(roundId: String?): IProcessTask? {
        if (roundId == null) {
            return null
        }
        return mProcessTaskMap[roundId]
    }
}
