/*
 * Lists the renderer backends capture can hook, each with a numeric value and a name used in
 * metrics.
 */
package com.bytedance.ttgame.record.video;

public enum RendererType {
    NONE(0, "GRAP_NULL"),
    GLES(1, "OpenGLES"),
    VULKAN(2, "Vulkan");

    public final int value;
    public final String name;
    /**
     * Mutable and shared by every user of the constant; read as the hook_point metric category.
     */
    public int point = 0;

    RendererType(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
