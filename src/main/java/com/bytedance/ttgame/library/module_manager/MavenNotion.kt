/*
 * Group, artifact and version triple; toString joins them with colons, so g, a and 1.0 print as
 * g:a:1.0.
 */
package com.bytedance.ttgame.library.module_manager

open class MavenNotion(open val group: String, open val artifact: String, open val version: String) {

    override fun toString(): String {
        return "$group:$artifact:$version"

    }
}
