/*
 * Contract for loading a library by name, reporting a Boolean result.
 */
package com.bytedance.game.geditor.config

interface LibLoader {
    fun loadLibrary(libName: String): Boolean
}
