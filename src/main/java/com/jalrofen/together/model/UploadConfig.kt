/*
 * Groups one upload's file path, resource type and listener; uploadHeadInfo defaults to null and
 * can be reassigned later.
 */
package com.jalrofen.together.model

import com.jalrofen.together.report.UploadResType

data class UploadConfig @JvmOverloads constructor(
    val filePath: String,
    val resType: UploadResType,
    val listener: IUploadListener,
    var uploadHeadInfo: String? = null
)
