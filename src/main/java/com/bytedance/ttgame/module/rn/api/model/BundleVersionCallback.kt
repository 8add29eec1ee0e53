package com.bytedance.ttgame.module.rn.api.model

/**
 * Callback type of the RN engine's API; the engine itself is not part of this build.
 */
interface BundleVersionCallback
