package com.bytedance.ttgame.record.video.gl;

/**
 * A GL program that draws captured frames to the current surface.
 */
public interface FrameRenderingProgram {
    boolean checkProgram();

    void drawFrame(Frame frame);

    void setInitSize(int width, int height);

    void setInitRotation(int rotation);

    void reportEmptyFrameTest();
}
