/*
 * Builds an ImplModule from text in java.util.Properties format: parse reads seven keys into the
 * Module superclass and logs the result, and toString puts an "ImplModule:" label before the
 * superclass text.
 */
package com.bytedance.ttgame.library.module_manager

import com.bytedance.ttgame.library.module_manager.internal.Logger
import java.io.StringReader
import java.util.Properties

class ImplModule(
        name: String,
        component: String,
        group: String,
        artifact: String,
        version: String,
        region: String,
        pluginVersion: String
) : Module(name, component, group, artifact, version, region, pluginVersion) {

    override fun toString(): String {
        return "ImplModule: ${super.toString()}"
    }

    companion object {
        internal fun parse(config: String): ImplModule {
            val prop = Properties()
            prop.load(StringReader(config))
            val name = prop.getProperty("name")
            val component = prop.getProperty("component")
            val group = prop.getProperty("group")
            val artifact = prop.getProperty("artifact")
            val version = prop.getProperty("version")
            val region = prop.getProperty("region")
            val pluginVersion = prop.getProperty("pluginVersion")
            val implModule = ImplModule(name, component, group, artifact, version, region, pluginVersion)
            // The message embeds the new module's toString, so the verbose log shows the label
            // followed by whatever Module prints for these seven values.
            Logger.logVerbose("装载到 $implModule")
            return implModule
        }
    }
}
