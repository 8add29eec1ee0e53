/*
 * Builds a DemoModule from text in java.util.Properties format, passing seven keys unchanged to
 * the Module superclass; values stay plain strings with no validation, and trailing spaces in a
 * value are kept.
 */
package com.bytedance.ttgame.library.module_manager

import com.bytedance.ttgame.library.module_manager.internal.Logger
import java.io.StringReader
import java.util.Properties

class DemoModule(
        name: String,
        component: String,
        group: String,
        artifact: String,
        version: String,
        region: String,
        pluginVersion: String
) : Module(name, component, group, artifact, version, region, pluginVersion) {

    override fun toString(): String {
        return "DemoModule: ${super.toString()}"
    }

    companion object {
        internal fun parse(config: String): DemoModule {
            val prop = Properties()
            prop.load(StringReader(config))
            val name = prop.getProperty("name")
            val component = prop.getProperty("component")
            val group = prop.getProperty("group")
            val artifact = prop.getProperty("artifact")
            val version = prop.getProperty("version")
            val region = prop.getProperty("region")
            val pluginVersion = prop.getProperty("pluginVersion")
            // For example, config lines name=demo and version=1.0 give name "demo" and version
            // "1.0", and the other five arguments come from their own keys in the same way.
            val demoModule = DemoModule(name, component, group, artifact, version, region, pluginVersion)
            Logger.logVerbose("装载到 $demoModule")
            return demoModule
        }
    }
}
