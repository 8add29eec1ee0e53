/*
 * Holds a name plus group, artifact, version, region and plugin version; name is fixed while the
 * other five can be reassigned, and toString prints each field on its own tab-indented line.
 */
package com.bytedance.ttgame.library.module_manager

abstract class GSDKArtifact(
        val name: String,
        var group: String,
        var artifact: String,
        var version: String,
        var region: String,
        var pluginVersion: String
) {

    override fun toString(): String {
        return "\n\tname=$name" +
                "\n\tgroup=$group" +
                "\n\tartifact=$artifact" +
                "\n\tversion=$version" +
                "\n\tregion=$region" +
                "\n\tpluginVersion=$pluginVersion"
    }
}
