/*
 * An empty marker event whose class alone carries its meaning.
 */
package com.jalrofen.together.model.event;

public class ChangeTabEvent {
    public ChangeTabEvent() {
    }
}
