/*
 * Declares a source of MetaData lists and the key prefixes shared by implementations.
 */
package com.bytedance.ttgame.library.module_manager.internal

internal interface MetaDataLoader {
    fun load(): List<MetaData>

    companion object {
        /**
         * Key prefixes of the GSDK manifest meta-data.
         */
        const val commonPrefix = "__gsdk_manifest"

        // Both of these prefixes begin with commonPrefix, so a check against commonPrefix matches
        // either one.
        const val componentCommonPrefix = "__gsdk_manifest_component__"
        const val libraryCommonPrefix = "__gsdk_manifest_library__"
    }
}
