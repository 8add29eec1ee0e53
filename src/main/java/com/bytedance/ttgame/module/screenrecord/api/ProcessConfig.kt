package com.bytedance.ttgame.module.screenrecord.api

import org.json.JSONObject

/**
 * Used for processing video and audio information
 * @param infoJson replay json string
 * @param cutMode clip rule model
 * @param videoPath video file path
 * @param audioPath audio file path
 * @param serverId server Id
 * @param roleId role Id
 * @param uploadMaxSpeed upload max speed
 * @param audioOffset audio offset
 * @param videoOffset video offset
 * @param picturePathMap picture paths
 * @param extraInfo video extra info, json format
 * @param bizType replay clip business type
 */
data class ProcessConfig @JvmOverloads constructor(
    var infoJson: String,
    var cutMode: CutMode?,
    var videoPath: String?,
    var audioPath: String? = null,
    var serverId: Int,
    var roleId: String?,
    var uploadMaxSpeed: Int,
    var audioOffset: Long = 0,
    var videoOffset: Long = 0,
    var picturePathMap: Map<String, String>? = null,
    var extraInfo: String? = "{}",
    var bizType: String? = ""
) {
    /**
     * Declared in the body rather than the constructor, so equals, hashCode, toString and copy
     * ignore it, and a copied config starts with this set to null.
     */
    var localExtraInfo: JSONObject? = null
}
