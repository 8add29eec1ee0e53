/*
 * Keeps the most recent items up to a fixed capacity, evicting the oldest on overflow.
 */
package com.bytedance.apm.structure;

import java.util.LinkedList;

public class BoundedQueue<T> {
    private LinkedList<T> items = new LinkedList<>();
    private int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public void enqueue(T item) {
        // The oldest is dropped first.
        if (items.size() >= capacity) {
            // With capacity 3 holding a, b, c, enqueueing d removes a and leaves b, c, d.
            items.removeFirst();
        }
        items.addLast(item);
    }

    public LinkedList<T> toList() {
        return items;
    }

}
