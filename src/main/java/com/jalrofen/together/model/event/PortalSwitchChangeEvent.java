/*
 * Field-free event whose type alone signals the change to receivers.
 */
package com.jalrofen.together.model.event;

public class PortalSwitchChangeEvent {

    public PortalSwitchChangeEvent() {
    }
}
