/*
 * Copy-on-write list: add and remove build a new unmodifiable list and swap the reference, and
 * forEach iterates whatever list was current when it started.
 */
package com.bytedance.gamerecord.ulien.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ListenerList<T> {

    protected List<T> items = new ArrayList<>();

    void add(T t) {
        List<T> replacement = new ArrayList<>(this.items);
        replacement.add(t);
        this.items = Collections.unmodifiableList(replacement);
    }

    void remove(T t) {
        List<T> replacement = new ArrayList<>(this.items);
        // Removes only the first equal element. An absent element leaves the contents unchanged,
        // though a new list is still installed.
        replacement.remove(t);
        this.items = Collections.unmodifiableList(replacement);
    }

    void forEach(Action<T> action) {
        // Reading the field once means a concurrent add or remove cannot disturb this iteration.
        List<T> items = this.items;
        for (T t : items) {
            action.action(t);
        }
    }

    interface Action<T> {
        void action(T item);
    }
}
