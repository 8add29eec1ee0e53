/*
 * Routes events to subscribers by exact event class, either on the calling thread or later on the
 * main thread through a Handler. Each subscriber maps to the set of classes it registered for, in
 * a weak-keyed map guarded by a read-write lock. Register and unregister take the write lock,
 * while lookup takes the read lock. The same main-thread Handler also runs delayed runnables, and
 * cancelAll drops everything still pending on it.
 */
package com.bytedance.gamerecord.ulien.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EventBus {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a subscriber with no other references drop out without unregister. The value
     * sets are copy-on-write so that register can add to them outside the lock while a lookup
     * iterates.
     */
    private final WeakHashMap<Subscriber, Set<Class<?>>> subscribers = new WeakHashMap<>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Per-thread scratch list that findSubscribers reuses, so a lookup does not allocate a new
     * list each time.
     */
    private final ThreadLocal<List<Subscriber>> threadList = new ThreadLocal<>();

    static class InstanceHolder {
        static final EventBus instance = new EventBus();
    }

    private void dispatch(Object event) {
        // Copies the thread's scratch list before calling out. An onEvent that posts synchronously
        // on the same thread re-enters findSubscribers, which clears that same list.
        List<Subscriber> list = new ArrayList<>(findSubscribers(event));
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onEvent(event);
            }
        } else {
            GameLog.debugTagged("EventBus", "not subscriber: " + event);
        }
    }

    private List<Subscriber> findSubscribers(Object event) {
        List<Subscriber> list = threadList.get();
        if (list == null) {
            list = new ArrayList<>();
            threadList.set(list);
        }
        list.clear();
        try {
            lock.readLock().lock();
            for (Map.Entry<Subscriber, Set<Class<?>>> entry : subscribers.entrySet()) {
                // Matching is by exact class, so a subscriber registered for a superclass or
                // interface does not receive subclass events.
                if (entry.getValue().contains(event.getClass())) {
                    list.add(entry.getKey());
                }
            }
        } finally {
            lock.readLock().unlock();
        }


        return list;
    }

    public static EventBus getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null subscriber or class is ignored. Registering the same class twice leaves one entry
     * because the set drops duplicates.
     */
    public void register(Subscriber subscriber, Class<?> clz) {
        if (subscriber == null || clz == null) {
            return;
        }
        Set<Class<?>> set;
        try {
            lock.writeLock().lock();
            set = subscribers.get(subscriber);
            if (set == null) {
                set = new CopyOnWriteArraySet<>();
                subscribers.put(subscriber, set);
            }
        } finally {
            lock.writeLock().unlock();
        }

        // Added after the write lock is released; the copy-on-write set allows this while readers
        // iterate it.
        set.add(clz);
    }

    public void cancelAll() {
        // The null token removes every pending callback and message on the main handler, including
        // queued ui posts and postDelayed runnables.
        handler.removeCallbacksAndMessages(null);
    }

    public void unregister(Subscriber subscriber) {
        if (subscriber == null) {
            return;
        }
        try {
            lock.writeLock().lock();
            Set<Class<?>> remove = subscribers.remove(subscriber);
            if (remove != null) {
                GameLog.debugTagged("EventBus", "unSubscribe: remove " + subscriber.getClass().getSimpleName());
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * With ui true, delivery is deferred to the main looper even when already on the main thread.
     * With false, subscribers run on the caller's thread before this returns.
     */
    public void postEvent(Object event, boolean ui) {
        GameLog.debugTagged("EventBus", "postEvent: event:" + event);
        if (ui) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        } else {
            dispatch(event);
        }
    }

    public void post(Object event) {
        postEvent(event, true);
    }

    public void postDelayed(Runnable runnable, long millis) {
        handler.postDelayed(runnable, millis);
    }

    public interface Subscriber {
        void onEvent(Object event);
    }
}
