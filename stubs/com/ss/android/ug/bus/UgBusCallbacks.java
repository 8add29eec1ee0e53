// Stand-in for the UG service bus: the typed event listener of bus modules.
package com.ss.android.ug.bus;

public final class UgBusCallbacks {
    private UgBusCallbacks() {
    }

    public interface UgBusListener<T> {
        void onEvent(T event);
    }
}
