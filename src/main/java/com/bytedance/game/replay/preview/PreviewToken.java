/*
 * Serializable holder of a preview's width, height and lookup key; the no-argument form gives 0, 0
 * and an empty key.
 */
package com.bytedance.game.replay.preview;

import java.io.Serializable;

public class PreviewToken implements Serializable {
    public int width = 0;
    public int height = 0;
    public String previewKey = "";
    public PreviewToken() {

    }

    public PreviewToken(int width, int height, String previewKey) {
        this.width = width;
        this.height = height;
        this.previewKey = previewKey;
    }
}
