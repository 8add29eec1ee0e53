/*
 * Builds a Library from text in java.util.Properties format; unlike the module classes it has no
 * component and extends GSDKArtifact directly, so its toString shows the label and GSDKArtifact's
 * six tab-indented fields.
 */
package com.bytedance.ttgame.library.module_manager

import com.bytedance.ttgame.library.module_manager.internal.Logger
import java.io.StringReader
import java.util.Properties

class Library(
        name: String,
        group: String,
        artifact: String,
        version: String,
        region: String,
        pluginVersion: String
) : GSDKArtifact(name, group, artifact, version, region, pluginVersion) {

    override fun toString(): String {
        return "Library: ${super.toString()}"
    }

    companion object {
        internal fun parse(config: String): Library {
            val prop = Properties()
            prop.load(StringReader(config))
            val name = prop.getProperty("name")
            val group = prop.getProperty("group")
            val artifact = prop.getProperty("artifact")
            val version = prop.getProperty("version")
            val region = prop.getProperty("region")
            val pluginVersion = prop.getProperty("pluginVersion")
            // Only six keys are read here, so a component key in the config is ignored, and any
            // missing key yields null from getProperty, which the non-null constructor parameters
            // reject.
            val library = Library(name, group, artifact, version, region, pluginVersion)
            Logger.logVerbose("装载到 $library")
            return library
        }
    }
}
