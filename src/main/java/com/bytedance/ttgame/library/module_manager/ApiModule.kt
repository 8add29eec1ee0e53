/*
 * Builds an ApiModule from text in java.util.Properties format, copying seven keys straight into
 * the Module superclass and logging the result at verbose level; parse is internal, so only code
 * in this Kotlin module can call it.
 */
package com.bytedance.ttgame.library.module_manager

import com.bytedance.ttgame.library.module_manager.internal.Logger
import java.io.StringReader
import java.util.Properties

class ApiModule(
        name: String,
        component: String,
        group: String,
        artifact: String,
        version: String,
        region: String,
        pluginVersion: String
) : Module(name, component, group, artifact, version, region, pluginVersion) {


    override fun toString(): String {
        return "ApiModule ${super.toString()}"
    }

    companion object {
        internal fun parse(config: String): ApiModule {
            val prop = Properties()
            // The usual Properties rules apply: a later duplicate key overwrites an earlier one,
            // and keys other than the seven read below are ignored.
            prop.load(StringReader(config))
            val name = prop.getProperty("name")
            val component = prop.getProperty("component")
            val group = prop.getProperty("group")
            val artifact = prop.getProperty("artifact")
            val version = prop.getProperty("version")
            val region = prop.getProperty("region")
            val pluginVersion = prop.getProperty("pluginVersion")
            val apiModule = ApiModule(name, component, group, artifact, version, region, pluginVersion)
            Logger.logVerbose("装载到 $apiModule")
            return apiModule
        }
    }
}
