package com.bytedance.frameworks.gpm.adapter;

/**
 * Hears the native sampler enter and leave a scene (category, scene name).
 */
public interface ISceneNotifier {
    void notifySceneStart(String category, String sceneName);

    void notifySceneEnd(String category, String sceneName);
}
