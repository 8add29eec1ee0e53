package com.bytedance.ttgame.library.module_manager

/**
 * 代表一个模块
 *
 * @param component 所在的 @see [Component]
 */
abstract class Module(
        name     : String,                       // 模块名
        val component: String,                   // 所在的 Component
        group    : String,                       // module 所在 repo 的 groupID
        artifact : String,                       // module 所在 repo 的 artifact ID
        version  : String,                       // module 的版本号
        region   : String,                       // module 的区域
        pluginVersion: String,                   // module 以哪个版本的 GSDKPlugin 发布
): GSDKArtifact(name, group, artifact, version, region, pluginVersion) {
    /**
     * Output is a newline and tab, then component=, then the parent's text directly appended, e.g.
     * "\n\tcomponent=pay" followed by super's fields.
     */
    override fun toString(): String {
        return "\n\tcomponent=${component}${super.toString()}"
    }
}
