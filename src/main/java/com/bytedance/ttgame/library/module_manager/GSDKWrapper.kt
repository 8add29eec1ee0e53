/*
 * A data class over MavenNotion, so equality and hashing compare group, artifact and version,
 * while toString keeps the colon-joined form.
 */
package com.bytedance.ttgame.library.module_manager

data class GSDKWrapper(override val group: String, override val artifact: String, override val version: String) : MavenNotion(group, artifact, version) {

    override fun toString(): String {
        return super.toString()
    }
}
