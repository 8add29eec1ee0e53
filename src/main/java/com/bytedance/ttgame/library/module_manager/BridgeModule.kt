/*
 * Builds a BridgeModule from text in java.util.Properties format: parse reads seven keys, passes
 * them to the Module superclass and logs the new module, whose toString puts a "BridgeModule:"
 * label first.
 */
package com.bytedance.ttgame.library.module_manager

import com.bytedance.ttgame.library.module_manager.internal.Logger
import java.io.StringReader
import java.util.Properties

class BridgeModule(
        name: String,
        component: String,
        group: String,
        artifact: String,
        version: String,
        region: String,
        pluginVersion: String
) : Module(name, component, group, artifact, version, region, pluginVersion) {

    override fun toString(): String {
        return "BridgeModule: ${super.toString()}"
    }

    companion object {
        internal fun parse(config: String): BridgeModule {
            val prop = Properties()
            prop.load(StringReader(config))
            val name = prop.getProperty("name")
            val component = prop.getProperty("component")
            val group = prop.getProperty("group")
            val artifact = prop.getProperty("artifact")
            val version = prop.getProperty("version")
            val region = prop.getProperty("region")
            val pluginVersion = prop.getProperty("pluginVersion")
            // getProperty gives null for a key absent from the config, and Kotlin's null check on
            // these non-null constructor parameters then throws, so every one of the seven keys
            // must be present.
            val bridgeModule = BridgeModule(name, component, group, artifact, version, region, pluginVersion)
            Logger.logVerbose("装载到 $bridgeModule")
            return bridgeModule
        }
    }
}
