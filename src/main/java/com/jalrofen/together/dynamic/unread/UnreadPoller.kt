package com.jalrofen.together.dynamic.unread

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.model.event.DynamicUnreadEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Asks the community backend for the unread message count while the owner is started, and posts
 * each answer as a DynamicUnreadEvent for the tab badge.
 */
class UnreadPoller(private val intervalMillis: Long = 60_000L) {
    private val repository by lazy { DynamicRepository() }

    fun startPolling(owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    EventBus.getDefault().post(DynamicUnreadEvent(repository.fetchUnreadMessageCount()))
                    delay(intervalMillis)
                }
            }
        }
    }
}
