/*
 * Holds one named component's api, impl, bridge and demo modules in four mutable maps keyed by
 * string.
 */
package com.bytedance.ttgame.library.module_manager

class Component(
        val name: String,
        val apis: MutableMap<String, ApiModule>,
        val impls: MutableMap<String, ImplModule>,
        val bridges: MutableMap<String, BridgeModule>,
        val demos: MutableMap<String,DemoModule>
)
