package com.bytedance.ttgame.module.godzilla.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Crash protection: start() turns on the plugins that the module's Task has initialised.
 */
interface IGodzillaService : IModuleApi {
    fun start()
}
