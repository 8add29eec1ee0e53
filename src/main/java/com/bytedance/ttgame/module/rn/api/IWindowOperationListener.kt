package com.bytedance.ttgame.module.rn.api

/**
 * Listener type of the RN engine's API; the engine itself is not part of this build.
 */
interface IWindowOperationListener
