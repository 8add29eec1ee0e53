/*
 * Holds an engine type set by callers and maps it to the rotation that the reader passes to its
 * frame drawer.
 */
package com.bytedance.grecorder.graphics.opengl.impl;

public class EngineSettings {

    private int engineType = 0;

    // Engine types 1 and 3 use rotation 2, all others 0.
    public int getRotation() {
        if (engineType == 3 || engineType == 1) {
            return 2;
        }
        return 0;
    }

    public void setEngineType(int type) {
        engineType = type;
    }
}
