// Stand-in for the UG service bus: a module type that ServiceBus hands out by its interface.
package com.ss.android.ug.bus;

public interface UgBusModule {
}
