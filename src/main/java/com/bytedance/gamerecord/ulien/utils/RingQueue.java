/*
 * Bounded FIFO of references over a fixed array of slots with wrapping read and write indices.
 * offer drops the element when the queue is full. poll returns the oldest element; failing that, a
 * factory-made one when asked; otherwise null.
 */
package com.bytedance.gamerecord.ulien.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class RingQueue<M> {

    private final Slot<M>[] slots;
    private int readIndex = 0;
    private int writeIndex = 0;
    private Factory<M> factory;
    /**
     * Spin lock taken by enqueue and clear around their index and slot updates.
     */
    private final AtomicBoolean lock = new AtomicBoolean(false);

    public interface Factory<M> {
        M create();
    }

    public RingQueue() {
        this(20);
    }

    public RingQueue(int capacity) {
        // one slot stays free to tell a full queue from an empty one
        slots = new Slot[capacity + 1];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot<M>();
        }
    }

    public void offer(M m) {
        if (m == null) {
            return;
        }
        enqueue(m);
    }

    public M poll(boolean fallbackToCreate) {
      return pollInternal(fallbackToCreate);
    }

    private void enqueue(M m) {
        // Busy-waits until it flips the flag from false to true; set(false) at the end releases
        // it.
        while (!lock.compareAndSet(false, true)) {
            continue;
        }
        // When the queue is full the new element is dropped silently instead of overwriting the
        // oldest.
        if (!isFull()) {
            slots[writeIndex].value = m;
            // Wraps to 0 after the last slot. For example, capacity 20 gives 21 slots, and
            // writeIndex 20 advances to 0.
            writeIndex = (writeIndex + 1) % slots.length;
        }
        lock.set(false);
    }

    private M pollInternal(boolean forceCreate) {
        if (!isEmpty()) {
            M ret = slots[readIndex].value;
            readIndex = (readIndex + 1) % slots.length;
            return ret;
        } else if (forceCreate && factory != null) {
            return factory.create();
        }

        return null;
    }

    public boolean isFull() {
        return size() >= slots.length - 1;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public int size() {
        // The second branch covers a writer that has wrapped: with 21 slots, readIndex 18 and
        // writeIndex 3 give 21 - 18 + 3 = 6 elements.
        return writeIndex >= readIndex ? writeIndex - readIndex : (slots.length - readIndex + writeIndex);
    }

    public void clear() {
        while (!lock.compareAndSet(false, true)) {
            continue;
        }

        for (Slot<M> slot : slots) {
            // Nulling every slot also drops references to values already polled, since poll leaves
            // the slot it reads untouched.
            slot.value = null;
        }
        readIndex = 0;
        writeIndex = 0;
        lock.set(false);
    }

    static class Slot<M> {
        M value;
    }
}
