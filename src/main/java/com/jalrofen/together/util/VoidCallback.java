/*
 * Callback interface with one method, onDone, which takes no arguments and returns nothing.
 */
package com.jalrofen.together.util;

public interface VoidCallback {
    void onDone();
}
